package com.edu.k12.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar. It lets ImageView draw whatever drawable it holds (a bitmap, a Glide crossfade
 * TransitionDrawable, a placeholder...) into a layer, then clears everything outside the largest
 * centred circle, so it works with any Drawable.
 */
public class CircleImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Fill the circle with the picture rather than letterboxing it.
		setScaleType(ScaleType.CENTER_CROP);
		// DST_OUT erases the drawn picture wherever the mask paints, leaving transparent pixels.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Without a drawable or a size there is nothing to mask.
		if (getDrawable() == null || width == 0 || height == 0) {
			return;
		}
		// The separate layer makes DST_OUT clear only what this view drew, not whatever lies
		// behind it.
		int layer = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float contentWidth = width - getPaddingLeft() - getPaddingRight();
		float contentHeight = height - getPaddingTop() - getPaddingBottom();
		// This is the largest circle inside the padded area, e.g. 100x80 content gives radius 40,
		// centred at 50,40 plus padding.
		float radius = Math.min(contentWidth, contentHeight) / 2f;
		mMaskPath.reset();
		mMaskPath.addCircle(left + contentWidth / 2f, top + contentHeight / 2f, radius, Path.Direction.CW);
		// The path is inverse-filled, so this clears everything outside the circle.
		canvas.drawPath(mMaskPath, mMaskPaint);
		canvas.restoreToCount(layer);
	}
}
