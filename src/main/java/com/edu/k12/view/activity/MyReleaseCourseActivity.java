/*
 * Lists the courses published by the current user, identified by the uid stored in SPUtils, and
 * lets the user edit or delete them or start a new one. MyCoursePNet delivers the first page to
 * getCourseLiveList and later pages to getMoreCourseLiveList. DeleteCoursePNet reports through
 * onSuccess, which reloads the first page. Editing and publishing both open ReleaseCourse1Activity
 * with the user_info received in this screen's intent; editing also passes the tapped course.
 */
package com.edu.k12.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.DeleteCoursePNet;
import com.edu.k12.presenter.net.MyCoursePNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.MyCourseVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的课程
 */
public class MyReleaseCourseActivity extends BaseActivity implements ISuccess, SwipeRefreshLayout.OnRefreshListener,ICourseLive, View.OnClickListener{
	SwipeRefreshLayout mSwipeRefreshLayout;
	PullToRefreshListView mPullToRefreshListView;
	MyCoursePNet mMyCoursePNet;
	DeleteCoursePNet mDeleteCoursePNet;
	FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
	/**
	 * Read in init and read again in onResume, so a changed UID is picked up when the screen
	 * returns.
	 */
	String uid = "";
	/**
	 * The course whose delete or edit view was tapped last; confirming the delete dialog removes
	 * this course's id.
	 */
	CourseLiveBean mCourseLiveBean = null;
	UserBean mUserBean = null;
	List<CourseLiveBean> mCourseLiveBeanList = new ArrayList<CourseLiveBean>();
	int page_index = 1;
	
	/**
	 * 上拉加载监听器
	 */
	PullToRefreshListView.IXListViewListener mIXListViewListener = new PullToRefreshListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
		}
		
		@Override
		public void onLoadMore() {
			setProgressDialogShow(true);
			// page_index goes up when the page arrives, so a failed page is asked for again.
			mMyCoursePNet.getMoreData(page_index + 1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a new MyCoursePNet, replacing the one made in initView, and reloads
		// page 1. This is how returning from ReleaseCourse1Activity shows the edits.
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		mMyCoursePNet = new MyCoursePNet(mActivity, this);
		mMyCoursePNet.getData(uid);
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_my_release_course);
		SPUtils sp = new SPUtils(mActivity);
		uid = sp.getUID();
		initIntent();
		initTitle();
		initView();
	}
	
	private void initIntent() {
		mUserBean = (UserBean)getIntent().getSerializableExtra("user_info");
	}

	@Override
	public void initView() {
		// The dialog opens before the views are set up and is closed by getCourseLiveList or
		// onError.
		setProgressDialogShow(true);
		mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.my_release_course_swf);
		mSwipeRefreshLayout.setColorSchemeColors(R.color.color1,R.color.color2, R.color.color3, R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mPullToRefreshListView = (PullToRefreshListView) $(R.id.my_release_course_listview);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setPullRefreshEnable(false);
		mPullToRefreshListView.setXListViewListener(mIXListViewListener);
		// Taps on a row do nothing; the row's delete and edit views reach onClick because the
		// adapter is given this activity as listener.
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		mMyCoursePNet = new MyCoursePNet(mActivity, this);
		mMyCoursePNet.getData(uid);
	}
	
	private void initTitle() {
		// 左
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 中
		((TextView)$(R.id.title_middle_tv)).setText("我发布的课程");
		TextView right = (TextView)$(R.id.title_right_tv);
		right.setText("发布");
		right.setTextColor(getResources().getColor(R.color.color_027aff));
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The delete presenter is created before the dialog, so the confirm button has one to
		// call.
		case R.id.course_delete:
			mCourseLiveBean = (CourseLiveBean)v.getTag();
			mDeleteCoursePNet = new DeleteCoursePNet(mActivity, this);
			initDialog();
			break;
		
		case R.id.course_edit:
			mCourseLiveBean = (CourseLiveBean)v.getTag();
			Intent intent = new Intent(mActivity, ReleaseCourse1Activity.class);
			intent.putExtra("user_info", mUserBean);
			intent.putExtra(ReleaseCourse1Activity.COURSE_TAG, mCourseLiveBean);
			startActivity(intent);
			break;
			
		case R.id.title_right_tv:
			Intent intent2 = new Intent(mActivity, ReleaseCourse1Activity.class);
			intent2.putExtra("user_info", mUserBean);
			startActivity(intent2);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		if(!errorMsg.isEmpty()){
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if(!errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		// Closes the load-more footer and the dialog for whichever request failed.
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
	}

	@Override
	public void getCourseLiveList(List<CourseLiveBean> list) {
		// Page 1 arrived, so paging starts again after it. An empty page is shown as well, so the
		// last deleted course leaves the list and a later page still finds the adapter.
		page_index = 1;
		mCourseLiveBeanList = list;
		mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity, mCourseLiveBeanList, MyCourseVH.class, this);
		mPullToRefreshListView.setAdapter(mFHBaseAdapter);
		if(list.size() == 0){
			ToastUtils.showLong(mActivity, "还没有发布课程");
		}
		mSwipeRefreshLayout.setRefreshing(false);
		setProgressDialogShow(false);
	}

	/**
	 * The next page is appended to the list the current adapter holds; this assumes a first page
	 * created the adapter.
	 */
	@Override
	public void getMoreCourseLiveList(List<CourseLiveBean> list) {
		// For example, after page 1 page_index is 1, so load-more asks for 2. This reply raises
		// page_index to 2, so the next request asks for 3, even when the page was empty.
		page_index++;
		if(list.size() > 0){
			mCourseLiveBeanList.addAll(list);
			mFHBaseAdapter.notifyDataSetChanged();
		}else{
			ToastUtils.showLong(mActivity, "没有更多课程了");
		}
		mPullToRefreshListView.stopLoadMore();
		setProgressDialogShow(false);
	}

	@Override
	public void onRefresh() {
		// page_index is not reset here; getCourseLiveList resets it when page 1 arrives.
		mSwipeRefreshLayout.setRefreshing(true);
		mMyCoursePNet.getData(uid);
	}

	@Override
	public void onSuccess(boolean isSuccess) {
		// A successful delete shows the dialog and reloads page 1, and getCourseLiveList closes
		// the dialog. A failed delete only shows a toast.
		if(isSuccess){
			ToastUtils.showLong(mActivity, "删除成功!");
			setProgressDialogShow(true);
			mMyCoursePNet.getData(uid);
		}else{
			ToastUtils.showLong(mActivity, "删除失败");
		}
	}
	private AlertDialog.Builder dialog;
	/**
	 * A new builder is made for each delete tap; the null negative listener just dismisses the
	 * dialog without deleting.
	 */
	private void initDialog() {
		dialog = new AlertDialog.Builder(mActivity);
		dialog.setMessage("确定删除该课程？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Uses mCourseLiveBean as it stands at the moment the user confirms.
				mDeleteCoursePNet.delete(mCourseLiveBean.id);
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.create().show();
	}
	
}
