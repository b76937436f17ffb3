/*
 * Implements both pulls by moving one value, the header's top margin. At -headerHeight the header
 * sits above the top edge and the footer below the bottom. Pulling down raises the margin toward 0
 * to show the header, and pulling up lowers it toward -(headerHeight + footerHeight), which shifts
 * the whole column up until the footer shows. onInterceptTouchEvent takes a move away from the
 * AdapterView once isRefreshViewScroll accepts it. onTouchEvent then feeds damped deltas through
 * changingHeaderViewTopMargin and settles the margin on release.
 */
package com.edu.k12.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout around one AdapterView (e.g. a GridView): a header above it and a footer
 * below it are hidden by shifting the content. Pulling the list down at its top reveals the
 * header, and releasing it once fully shown calls onHeaderRefresh; pulling up at its end reveals
 * the footer, and releasing it once fully shown calls onFooterRefresh. The caller closes them with
 * onHeaderRefreshComplete and onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The first three values are the header and footer states; mPullState instead holds the
	 * direction of the current touch, or NO_PULL_STATE before one is chosen.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final int NO_PULL_STATE = -1;
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	/** Drag is damped by this factor while pulling. */
	private static final float DRAG_RATE = 0.3f;

	/**
	 * Raw screen Y of the last handled event; deltas are measured against it.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Both heights are read from the inflated layouts' height params, so those layouts need fixed
	 * heights for the margin arithmetic to work.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private ProgressBar mHeaderProgressBar;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = NO_PULL_STATE;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(
				com.edu.k12.R.layout.pull_to_refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(com.edu.k12.R.id.pull_to_refresh_header_text);
		mHeaderUpdateTextView = (TextView) mHeaderView
				.findViewById(com.edu.k12.R.id.pull_to_refresh_header_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(com.edu.k12.R.id.pull_to_refresh_header_progress);
		// The cast holds because inflating with this view as root, but not attached, gives the
		// header params of this layout's type.
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		mHeaderViewHeight = lp.height;
		// The header sits above the top edge until pulled into view.
		lp.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, lp);
	}

	/**
	 * Views declared in XML exist only now, so the footer is appended after them here and the
	 * AdapterView is looked up; if there are several, the last one wins, and if there is none,
	 * mAdapterView stays null and no pull ever starts.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(
				com.edu.k12.R.layout.pull_to_refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(com.edu.k12.R.id.pull_to_load_footer_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(com.edu.k12.R.id.pull_to_load_footer_progress);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		addView(mFooterView);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	/**
	 * A move is claimed only once it passes the touch slop and isRefreshViewScroll sets
	 * mPullState. The AdapterView then gets a cancel, and the rest of the gesture comes to
	 * onTouchEvent. mLastMotionY is not updated on unclaimed moves, so the delta keeps growing
	 * from the down point until it passes the slop.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL_STATE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Returning true keeps the rest of the gesture coming here once this view has received its
	 * down event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPullState = NO_PULL_STATE;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// A touch no child took decides here, once it has moved far enough, what it pulls.
			if (mPullState == NO_PULL_STATE && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// The anchor moves only after a pull is chosen, so each later delta is the step since
			// the previous event.
			mLastMotionY = y;
			break;
		// On release, a header pull with the margin at 0 or more starts a refresh. A footer pull
		// loads once the margin reaches -(header + footer), e.g. -110 for heights of 60 and 50.
		// Any other pull snaps back to -headerHeight, and the direction is cleared for the next
		// touch.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = NO_PULL_STATE;
			break;
		default:
			break;
		}
		return true;
	}

	/** Whether a vertical move of deltaY should pull the header or the footer. */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null
				|| Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// A pull down is accepted when the list has no children, or when position 0 is first and
		// its top is not above the list's top padding. A pull up needs the last row's bottom
		// inside the list and the adapter's last position visible, so an empty list never pulls
		// up.
		if (deltaY > 0) {
			View child = mAdapterView.getChildAt(0);
			if (child == null) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
			if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop()) {
				mPullState = PULL_DOWN_STATE;
				return true;
			}
		} else {
			View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			if (lastChild == null) {
				return false;
			}
			if (lastChild.getBottom() <= mAdapterView.getHeight()
					&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight
				&& mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * The margin moves by deltaY damped by DRAG_RATE and truncated to int; for example, a 100 px
	 * move shifts it 30 px.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		float newTopMargin = params.topMargin + deltaY * DRAG_RATE;
		// Pushing back may close the header or the footer, but not move past its hidden place.
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		return params.topMargin;
	}

	/**
	 * REFRESHING pins the header fully open at margin 0, and isRefreshViewScroll rejects every
	 * pull until onHeaderRefreshComplete resets the state.
	 */
	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText("加载中...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * The margin is pinned at -(header + footer), which keeps the footer fully in view; REFRESHING
	 * blocks new pulls until onFooterRefreshComplete.
	 */
	private void footerRefreshing() {
		mFooterState = REFRESHING;
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText("加载中...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** Closes the header after a refresh and shows lastUpdated (e.g. "最新更新") under its text. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// Passing null hides the update line instead of leaving older text in it.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText(lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/** Closes the footer after loading more. */
	public void onFooterRefreshComplete() {
		// Both complete methods restore the same shared margin to -headerHeight, so closing one
		// also puts the other back out of sight.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
