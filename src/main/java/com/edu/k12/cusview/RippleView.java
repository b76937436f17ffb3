package com.edu.k12.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a ripple spreading from the point where it was tapped. The click
 * itself is handled as usual and is not delayed.
 */
public class RippleView extends RelativeLayout {

	private static final int DURATION = 300;
	private static final int RIPPLE_ALPHA = 0x40;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mX;
	private float mY;
	private long mStartTime = -1;

	public RippleView(Context context) {
		super(context);
		init();
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setColor(0xff888888);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down point is stored; the ripple starts on release, from where the finger
			// went down.
			mX = ev.getX();
			mY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Uptime is not moved by wall-clock changes.
			mStartTime = SystemClock.uptimeMillis();
			invalidate();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the ripple lies on top of them.
		super.dispatchDraw(canvas);
		// -1 means no ripple is running.
		if (mStartTime < 0) {
			return;
		}
		float fraction = (SystemClock.uptimeMillis() - mStartTime) / (float) DURATION;
		if (fraction >= 1f) {
			mStartTime = -1;
			return;
		}
		// The ripple grows to the farthest corner from the touch point while fading out.
		float dx = Math.max(mX, getWidth() - mX);
		float dy = Math.max(mY, getHeight() - mY);
		float maxRadius = (float) Math.sqrt(dx * dx + dy * dy);
		mPaint.setAlpha((int) (RIPPLE_ALPHA * (1f - fraction)));
		canvas.drawCircle(mX, mY, maxRadius * fraction, mPaint);
		// Redraws every frame until DURATION has passed.
		ViewCompat.postInvalidateOnAnimation(this);
	}
}
