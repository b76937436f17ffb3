package com.edu.k12.cusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawn wheel of strings: the selected one sits in the middle, largest and darkest, and its
 * neighbours shrink and fade towards the edges. The user drags it up or down; on release it
 * slides back so one item is centred, and only then is onSelect called. setData and setSelected
 * change the wheel without calling onSelect.
 */
public class PickerView extends View {

	/** Distance between two items, in multiples of the smallest text size. */
	private static final float MARGIN_ALPHA = 2.8f;
	/**
	 * Milliseconds between settle steps, about one frame.
	 */
	private static final int SETTLE_DELAY = 16;

	private final List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mMaxTextSize = 40;
	private float mMinTextSize = 20;
	private int mViewHeight;
	private int mViewWidth;
	/** Offset of the centred item from the middle, while dragging or settling. */
	private float mMoveLen = 0;
	private float mLastY;
	private boolean mDragged;
	private onSelectListener mSelectListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mSettleTask = new Runnable() {
		@Override
		public void run() {
			// Each step removes a quarter of the remaining offset but at least 1 px, e.g. 40, 30,
			// 22.5, so the slide eases out.
			float step = Math.max(Math.abs(mMoveLen) / 4f, 1f);
			// This is the only place onSelect is called: once per release, with the item already
			// centred.
			if (Math.abs(mMoveLen) <= step) {
				mMoveLen = 0;
				invalidate();
				performSelect();
				return;
			}
			mMoveLen -= Math.signum(mMoveLen) * step;
			invalidate();
			mHandler.postDelayed(this, SETTLE_DELAY);
		}
	};

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xff333333);
	}

	public interface onSelectListener {
		void onSelect(String text);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** Replaces the items (copied) and selects the first one. */
	public void setData(List<String> datas) {
		// A pending settle would move and report against the old items.
		mHandler.removeCallbacks(mSettleTask);
		mDataList.clear();
		// Null datas throws; an empty list leaves a blank wheel that ignores touches.
		mDataList.addAll(datas);
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** Centres the item at index; an index out of range is clamped. */
	public void setSelected(int index) {
		if (mDataList.isEmpty()) {
			return;
		}
		mHandler.removeCallbacks(mSettleTask);
		// E.g. index 7 with 5 items centres item 4; a negative index centres item 0.
		mCurrentSelected = Math.max(0, Math.min(index, mDataList.size() - 1));
		mMoveLen = 0;
		invalidate();
	}

	private void performSelect() {
		if (mSelectListener != null && !mDataList.isEmpty()) {
			mSelectListener.onSelect(mDataList.get(mCurrentSelected));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mViewWidth = w;
		mViewHeight = h;
		// Centre text is a quarter of the height and edge text half that, e.g. height 200 gives 50
		// and 25 px.
		mMaxTextSize = mViewHeight / 4f;
		mMinTextSize = mMaxTextSize / 2f;
	}

	private float itemSpace() {
		// E.g. a smallest text of 25 px gives 70 px between item centres.
		return MARGIN_ALPHA * mMinTextSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList.isEmpty() || mViewHeight == 0) {
			return;
		}
		drawItem(canvas, mCurrentSelected, mMoveLen);
		// Neighbours above and below, as far as they fit in the view.
		for (int i = 1; mCurrentSelected - i >= 0; i++) {
			float offset = mMoveLen - i * itemSpace();
			if (Math.abs(offset) > mViewHeight / 2f) {
				break;
			}
			drawItem(canvas, mCurrentSelected - i, offset);
		}
		for (int i = 1; mCurrentSelected + i < mDataList.size(); i++) {
			float offset = mMoveLen + i * itemSpace();
			if (Math.abs(offset) > mViewHeight / 2f) {
				break;
			}
			drawItem(canvas, mCurrentSelected + i, offset);
		}
	}

	private void drawItem(Canvas canvas, int index, float offset) {
		// Items a quarter of the height or more from the middle get the smallest size and alpha
		// 120; the centred one gets 255.
		float scale = parabola(mViewHeight / 4f, offset);
		mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
		mPaint.setAlpha((int) ((255 - 120) * scale + 120));
		float y = mViewHeight / 2f + offset;
		Paint.FontMetricsInt fmi = mPaint.getFontMetricsInt();
		// Moves the baseline so the glyphs' centre falls on y.
		float baseline = y - (fmi.bottom / 2f + fmi.top / 2f);
		canvas.drawText(mDataList.get(index), mViewWidth / 2f, baseline, mPaint);
	}

	/** 1 at the middle, falling to 0 at distance zero from the middle. */
	private float parabola(float zero, float x) {
		// E.g. zero 50 and x 25 give 0.75.
		float f = (float) (1 - Math.pow(x / zero, 2));
		return f < 0 ? 0 : f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.removeCallbacks(mSettleTask);
			mLastY = event.getY();
			mDragged = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			mDragged = true;
			float space = itemSpace();
			// Dragging down by more than half a space brings the previous item to the middle,
			// dragging up the next one; the ends do not wrap.
			while (mMoveLen > space / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= space;
			}
			while (mMoveLen < -space / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += space;
			}
			// At either end the offset stops at half a space, so the first or last item cannot be
			// dragged far off centre.
			if (mMoveLen > space / 2) {
				mMoveLen = space / 2;
			} else if (mMoveLen < -space / 2) {
				mMoveLen = -space / 2;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap without movement neither settles nor reports.
			if (mDragged) {
				// Slide back to centre the selected item, then report it.
				mHandler.post(mSettleTask);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The settle task must not keep running once the view is detached.
		mHandler.removeCallbacks(mSettleTask);
	}
}
