package com.edu.k12.cusview.pulltorefreshlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.edu.k12.R;

/**
 * A ListView with a pull-down refresh header and a load-more footer.
 * <p>
 * The header is always the row at position 0 (callers subtract 1 in onItemClick); it has no
 * height unless pull refresh is enabled and the list is pulled down at its top. Releasing it past
 * its full height calls onRefresh; stopRefresh closes it.
 * <p>
 * While load-more is enabled the footer reads "查看更多". Tapping it, pulling the list up at its
 * end, or a scroll that comes to rest with the footer in sight calls onLoadMore once; the footer
 * then shows "正在加载..." until stopLoadMore.
 */
@SuppressLint("InflateParams")
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** Drag is damped by this factor when pulling the header or footer. */
	private static final float OFFSET_RATIO = 1.8f;

	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/** Pull-up distance past which releasing loads more. */
	private int mPullLoadMoreDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mUserScrolled;

	public PullToRefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scrolling so a scroll coming to rest can trigger load-more.
		super.setOnScrollListener(this);
		// 50 dp, e.g. 150 px on a density-3 screen.
		mPullLoadMoreDelta = (int) (50 * context.getResources().getDisplayMetrics().density);

		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The header content needs an exact height; it is the pull distance that arms a refresh.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		// Not selectable, so a tap on it is no item click; it still takes position 0.
		addHeaderView(header, null, false);

		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Not selectable either; as the last row, it is what isAtBottom looks for.
		addFooterView(footer, null, false);
		// Load-more stays off until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE only hides the content; mEnablePullRefresh is what stops pulling.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Clears a load left unfinished so the footer can load again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			// GONE, so the footer row takes no space.
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer reads "查看更多" again and can load the next page. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		// Ensures onLoadMore runs once per load, and only while enabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		// Skips repeated states so the text is not reset on every move.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText("正在加载...");
		} else {
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Never below 0; 0 means the header is closed.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top row while the header grows.
		setSelection(0);
	}

	/** Closes the header, or shrinks it to its full height while a refresh runs. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing to animate: the header is already closed, or during a refresh it is open no
		// wider than its full height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// E.g. header 60 pulled to 90: a refresh shrinks it to 60, otherwise it closes to 0.
		int finalHeight = (mPullRefreshing && height > mHeaderViewHeight) ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The animation is driven by computeScroll.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (!mPullLoading) {
			setFooterState(getFooterBottomMargin() > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private boolean isAtTop() {
		// True while the header row is on screen.
		return getFirstVisiblePosition() == 0;
	}

	private boolean isAtBottom() {
		// getCount includes the header and footer rows, so this is true once the footer row is on
		// screen.
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no down was seen here, the first event starts the tracking.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header wins at the top; once open it follows moves both ways until closed.
			if (mEnablePullRefresh && isAtTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// E.g. a 90 px finger move opens the header by 50 px.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && isAtBottom() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// An upward move has a negative delta, so it widens the footer margin.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// ACTION_UP or ACTION_CANCEL
			mLastY = -1;
			if (isAtTop()) {
				// Only past full height, and not while a refresh already runs.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (isAtBottom()) {
				// Pulled far enough: start load-more, subject to its own guard.
				if (getFooterBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still scrolls as usual alongside the header and footer.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// mScrollBack tells which of the two the running animation resizes.
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			// Asks for another frame until the scroller is finished.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any drag or fling marks the scroll as the user's.
		if (scrollState != SCROLL_STATE_IDLE) {
			mUserScrolled = true;
		} else if (mUserScrolled) {
			mUserScrolled = false;
			// The user's scroll came to rest with the footer in sight: load the next page.
			if (isAtBottom()) {
				startLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Pull-down refresh and load-more callbacks.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
