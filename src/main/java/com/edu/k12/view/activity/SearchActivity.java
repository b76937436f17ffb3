/*
 * Searches for users by keyword and shows a history of past keywords under the search box. A
 * search from the keyboard puts the keyword at the front of mContentList and asks SearchPNet for
 * the first page. The presenter then calls back getUserList for page one, getMoreUserList for
 * later pages, or onError. The history outlives the screen: initView reads it from SPUtils as one
 * string joined with "&=", and onDestroy writes it back the same way. Tapping a history row runs
 * that keyword again and moves it to the front; the footer row clears the history.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView.IXListViewListener;
import com.edu.k12.imp.IGetUserList;
import com.edu.k12.presenter.net.SearchPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.SearchVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchActivity extends BaseActivity implements IGetUserList,
		OnRefreshListener, OnClickListener {

	ImageView mBackImg;
	EditText mSearchEdit;
	SwipeRefreshLayout mSwipeRefreshLayout;
	ListView mListView;
	PullToRefreshListView mPullToRefreshListView;
	ArrayAdapter<String> adapter;
	List<String> mContentList = new ArrayList<>();
	List<UserBean> mUserList = new ArrayList<UserBean>();
	FHBaseAdapter<UserBean> mFHBaseAdapter;
	LinearLayout mEmptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_search);
		initView();
	}

	String mSearchContent = "";
	/**
	 * Holds the number of the last page received. The next load-more request asks for this plus
	 * one.
	 */
	int mPage_index = 1;
	SearchPNet mSearchPNet = null;
	int index = 0;

	@Override
	public void initView() {
		mBackImg = $(R.id.search_back);
		mBackImg.setOnClickListener(this);
		mSearchEdit = $(R.id.search_content);
		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d(LOG_TAG, "onTextChanged:" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.d(LOG_TAG, "beforeTextChanged:" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(LOG_TAG, "afterTextChanged:" + s);
				// Once text is typed, the history list is hidden and gets a new adapter over
				// mContentList. This only happens when there is some history.
				if (s.length() > 0 && mContentList.size() > 0) {
					mListView.setVisibility(View.GONE);
					adapter = new ArrayAdapter<String>(mActivity,
							R.layout.item_history, R.id.history_text,
							mContentList);
					mListView.setAdapter(adapter);
				}
			}
		});
		mSearchPNet = new SearchPNet(mActivity, this);
		mSearchEdit
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// IME actions may arrive with a null event, so the Enter-key test first
						// checks that event is not null.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							Log.d(LOG_TAG, "content:" + v.getText().toString()
									+ " event::" + event);
							mSearchContent = v.getText().toString();
							// the action arrives twice per key press; only the first one searches
							index++;
							// The counter goes 1 then 2 and resets, so only odd-numbered calls run
							// a search.
							if (1 == index) {
								if (TextUtils.isEmpty(mSearchContent)) {
									ToastUtils.showLong(mActivity, "搜索内容不能为空");
								} else {
									// The newest keyword goes to index 0. A repeated keyword is
									// not removed, so it can appear more than once.
									mContentList.add(0, mSearchContent);
									mSearchPNet.getData(v.getText().toString());
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											mSearchEdit.getWindowToken(), 0);
								}
							}
							if (2 == index) {
								index = 0;
							}
						}
						return false;
					}
				});
		mSwipeRefreshLayout = $(R.id.search_content_swf);
		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// This local is captured by the history click listener below, which uses it to clear the
		// stored history.
		SPUtils sp = new SPUtils(mActivity);
		mListView = $(R.id.search_history_listview);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows below mContentList.size() are history entries, and the footer sits right
				// after them. With 3 entries, positions 0–2 search and position 3 clears.
				if (position < mContentList.size()) {
					mSearchPNet.getData(mContentList.get(position));
					// Removing and re-inserting at 0 moves the tapped entry to the front: [a, b,
					// c] with c tapped becomes [c, a, b].
					String item = mContentList.remove(position);
					mContentList.add(0, item);
				} else {
					// footer row: clear the history
					sp.setSearchContent("");
					mContentList.clear();
					mListView.setVisibility(View.GONE);
				}
			}
		});
		View deleteView = LayoutInflater.from(mActivity).inflate(
				R.layout.delete_layout, null);
		// The footer is added before any setAdapter call, which older platform versions require.
		mListView.addFooterView(deleteView);
		String content = sp.getSearchContent();
		if (content.length() > 0) {
			mContentList.clear();
			mListView.setVisibility(View.VISIBLE);
			// The "&=" pattern contains no regex metacharacters, so split works on it literally:
			// "math&=art" gives [math, art].
			String[] contents = content.split("&=");
			for (int i = 0; i < contents.length; i++) {
				mContentList.add(contents[i]);
			}
			Log.d(LOG_TAG, "list::" + mContentList.toString());
			adapter = new ArrayAdapter<String>(mActivity, R.layout.item_history,
					R.id.history_text, mContentList);
			mListView.setAdapter(adapter);
		} else {
			mListView.setVisibility(View.GONE);
		}
		mPullToRefreshListView = $(R.id.search_content_listview);
		// Only pull-up paging is on for this list; pull-down refresh is handled by the
		// SwipeRefreshLayout instead.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// mPage_index goes up when the page arrives, so a failed page is asked for again.
				mSearchPNet.getMoreData(mPage_index + 1, mSearchContent);
			}
		});
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mActivity,
								OtherPeopleHomepageActivity.class);
						intent.putExtra(OtherPeopleHomepageActivity.USER_INFO,
								mUserList.get((position-1) % mUserList.size()).id);
						startActivity(intent);
					}
				});

		mEmptyLayout = $(R.id.search_empty_layout);

	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// The two messages are checked separately, so both toasts can show. Either way the box is
		// cleared and every loading indicator stops.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		mSearchEdit.setText("");
		mSwipeRefreshLayout.setRefreshing(false);
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
	}

	@Override
	public void getUserList(List<UserBean> list) {
		// A first page resets paging, so the next load-more asks for page 2.
		mPage_index = 1;
		if (list.size() > 0) {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.GONE);
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			// The adapter is built on this same list object, so the addAll in getMoreUserList
			// shows up after notifyDataSetChanged.
			mUserList = list;
			mFHBaseAdapter = new FHBaseAdapter<>(mActivity, mUserList,
					SearchVH.class, this);
			mPullToRefreshListView.setAdapter(mFHBaseAdapter);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mSwipeRefreshLayout.setVisibility(View.GONE);
			ToastUtils.showLong(mActivity, "没有您要找的数据");
		}
		mSearchEdit.setText("");
		setProgressDialogShow(false);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void getMoreUserList(List<UserBean> list) {
		// The counter counts pages received, so it also goes up when a page comes back empty.
		// Because it relies on mFHBaseAdapter, this callback needs an earlier non-empty
		// getUserList.
		mPage_index++;
		if (list.size() > 0) {
			mUserList.addAll(list);
			mFHBaseAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.showLong(mActivity, "没有更多数据了");
		}
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
	}

	@Override
	public void onRefresh() {
		Log.d(LOG_TAG, "hahah");
		mSwipeRefreshLayout.setRefreshing(true);
		// Runs the first page again for the last keyword typed in the search box.
		mSearchPNet.getData(mSearchContent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SPUtils sp = new SPUtils(mActivity);
		// The stored value is cleared first, so an empty history leaves "" stored.
		sp.setSearchContent("");
		String content = "";
		if (mContentList.size() > 0) {
			for (int j = 0; j < mContentList.size(); j++) {
				// Every entry is followed by the separator: [a, b] gives "a&=b&=", and removing
				// the last two characters stores "a&=b".
				content = content + mContentList.get(j) + "&=";
			}
		}
		// drop the trailing "&=" separator
		if (content.length() > 0) {
			sp.setSearchContent(content.substring(0, content.length() - 2));
		}
	}

}
