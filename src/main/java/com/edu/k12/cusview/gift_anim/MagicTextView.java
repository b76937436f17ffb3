/*
 * Draws the text twice: first a white stroked copy, then the normal fill by super.onDraw on top of
 * it. The stroke paint is cloned from TextView's own paint, and each line is drawn where TextView
 * will put it, so the outline lines up with the fill. getVerticalOffset reproduces TextView's
 * vertical gravity placement for this purpose.
 */
package com.edu.k12.cusview.gift_anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The gift combo counter ("X3"): text drawn with a white outline under the normal fill, so it
 * reads on any video background.
 */
public class MagicTextView extends TextView {

	private final TextPaint mStrokePaint = new TextPaint();
	private final float mStrokeWidth;

	public MagicTextView(Context context) {
		this(context, null);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The outline is 2 dp in pixels, e.g. 6 px at density 3.
		mStrokeWidth = 2 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		CharSequence text = getText();
		if (layout != null && text.length() > 0) {
			// Copying the paint on every draw picks up the current size, typeface and style of the
			// TextView.
			mStrokePaint.set(getPaint());
			mStrokePaint.setStyle(Paint.Style.STROKE);
			mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
			mStrokePaint.setStrokeWidth(mStrokeWidth);
			mStrokePaint.setColor(Color.WHITE);
			canvas.save();
			// The shift matches TextView's own: compound left padding, extended top padding plus
			// the gravity offset, minus any scroll.
			canvas.translate(getCompoundPaddingLeft() - getScrollX(),
					getExtendedPaddingTop() + getVerticalOffset(layout) - getScrollY());
			for (int i = 0; i < layout.getLineCount(); i++) {
				int start = layout.getLineStart(i);
				int end = layout.getLineEnd(i);
				if (start >= text.length()) {
					break;
				}
				canvas.drawText(text, start, Math.min(end, text.length()), layout.getLineLeft(i),
						layout.getLineBaseline(i), mStrokePaint);
			}
			canvas.restore();
		}
		super.onDraw(canvas);
	}

	/** Where TextView places the text block vertically for its gravity. */
	private int getVerticalOffset(Layout layout) {
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
		int textHeight = layout.getHeight();
		// Example: a box of 100 with text 40 high gives an offset of 30 when centred and 60 for
		// bottom gravity; text as tall as the box or taller gives 0.
		if (gravity == Gravity.TOP || textHeight >= boxHeight) {
			return 0;
		}
		return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) / 2;
	}
}
