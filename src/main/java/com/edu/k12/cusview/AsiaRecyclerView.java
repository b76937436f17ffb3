/*
 * RecyclerView that watches its own scrolling. When a LinearLayoutManager shows the adapter's last
 * item while loadingStatus is IDLE, it switches to LOADING and notifies one
 * OnLastItemVisibleListener. The status is public and nothing here sets it back, so the owner must
 * return it to IDLE after loading for further callbacks to fire.
 */
package com.edu.k12.cusview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * recyclerview滑动监听
 * 
 */
public class AsiaRecyclerView extends RecyclerView {

	/**
	 * Only IDLE lets a scroll trigger the listener; LOADING and END ignore scrolling.
	 */
	public State loadingStatus = State.IDLE;

	public int STATE = 0;

	private OnScrollListener onScrollListener;

	private OnLastItemVisibleListener mOnLastItemVisibleListener;

	public AsiaRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public AsiaRecyclerView(Context context) {
		super(context);

		init();
	}

	public AsiaRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	private void init() {
		onScrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				switch (loadingStatus) {
				case IDLE:
					// 判断是否已经到底了
					if (getLayoutManager() instanceof LinearLayoutManager) {
						// getAdapter() must be set before scrolling. With an empty adapter both
						// sides are -1, since findLastVisibleItemPosition returns NO_POSITION, so
						// the listener fires too.
						if (((LinearLayoutManager) getLayoutManager())
								.findLastVisibleItemPosition() == getAdapter()
								.getItemCount() - 1) {

							// 通知监听器加载更多内容
							loadingStatus = State.LOADING;
							if (mOnLastItemVisibleListener != null) {
								mOnLastItemVisibleListener
								.onLastItemVisible();
							}
						}
					}
					break;
				case END:
					break;
				case LOADING:
					break;

				}

			}

		};

		setOnScrollListener(onScrollListener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	public static enum State {
		IDLE, LOADING, END
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

}
