/*
 * GetAgencyTeacherListPNet fetches the pages and CheckTeacherPNet sends each review. Both
 * presenters answer through getUserList, getMoreUserList, onSuccess and onError. These update
 * mTeacherList, which the adapter shares, and clear the progress dialog, swipe spinner and
 * load-more footer. mPage_index holds the last page requested: it is reset to 1 by swipe refresh
 * and by a successful review, and raised before each load-more.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.IGetUserList;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.CheckTeacherPNet;
import com.edu.k12.presenter.net.GetAgencyTeacherListPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.AgencyTeacherVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师管理：机构的申请老师列表，可通过或拒绝。首页由 getUserList 替换列表，后续页由
 * getMoreUserList 追加；审核成功后从第一页重新加载。
 */
public class AgencyTeacherListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, IGetUserList, View.OnClickListener, ISuccess {
    List<UserBean> mTeacherList = new ArrayList<UserBean>();
    /**
     * Intent extra key under which the opener passes the agency id.
     */
    public static String AGENCY_TAG = "agency_id";
    PullToRefreshListView mPullToRefreshListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mEmptyLayout;

    String agency_id = "";
    GetAgencyTeacherListPNet mGetAgencyTeacherListPNet;
    FHBaseAdapter<UserBean> mFHBaseAdapter;
    /**
     * Number of the last page requested; getData takes no page argument, so only getMoreData sends
     * this value.
     */
    int mPage_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_agency_teacher_list);
        initTitle();
        initIntent();
        initView();
    }

    private void initIntent() {
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        agency_id = getIntent().getStringExtra(AGENCY_TAG);
    }

    @Override
    public void initView() {
        // Shown before the first load; each presenter callback hides it.
        setProgressDialogShow(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.agency_teacher_swf);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPullToRefreshListView = (PullToRefreshListView) $(R.id.agency_teacher_listview);
        mPullToRefreshListView.setPullLoadEnable(true);
        // Refresh comes from the surrounding SwipeRefreshLayout, so the list itself only offers
        // load-more.
        mPullToRefreshListView.setPullRefreshEnable(false);
        mPullToRefreshListView.setXListViewListener(mLoadMoreListener);

        mEmptyLayout = (LinearLayout) $(R.id.agency_teacher_empty_layout);

        mGetAgencyTeacherListPNet = new GetAgencyTeacherListPNet(mActivity, this);
        mGetAgencyTeacherListPNet.getData(agency_id);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mPage_index = 1;
        mGetAgencyTeacherListPNet.getData(agency_id);
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Either string may be empty and both may be set, giving two toasts; both must be non-null
        // because isEmpty is called on each.
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
            Log.d(LOG_TAG, "ERROR_200::" + errorMsg);
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
            Log.d(LOG_TAG, "error_400::" + errorString);
        }
        // All three indicators are stopped because this one onError serves first-page loads,
        // load-more and review requests alike.
        mPullToRefreshListView.stopLoadMore();
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    @Override
    public void getUserList(List<UserBean> list) {
        if (list.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        // The first page always replaces the list, so a reload after the last applicant is
        // handled leaves no stale rows.
        mTeacherList = list;
        // The adapter is built on this same list object, so later addAll calls in getMoreUserList
        // appear after notifyDataSetChanged. Passing this as the listener wires the row buttons to
        // onClick.
        mFHBaseAdapter = new FHBaseAdapter<UserBean>(mActivity, mTeacherList, AgencyTeacherVH.class, this);
        mPullToRefreshListView.setAdapter(mFHBaseAdapter);
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    @Override
    public void getMoreUserList(List<UserBean> list) {
        if (list.size() > 0) {
            mTeacherList.addAll(list);
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(mActivity, "没有更多老师了");
        }
        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
    }

    PullToRefreshListView.IXListViewListener mLoadMoreListener = new PullToRefreshListView.IXListViewListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            setProgressDialogShow(true);
            // For example, after the first page mPage_index goes from 1 to 2 and "2" is sent.
            mPage_index++;
            mGetAgencyTeacherListPNet.getMoreData(agency_id, mPage_index + "");
        }
    };

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.title_left_img);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) $(R.id.title_middle_tv)).setText("老师管理");
    }

    @Override
    public void onClick(View v) {
        // Both row buttons carry the row's UserBean as their tag.
        UserBean ub = (UserBean) v.getTag();
        SPUtils sp = new SPUtils(mActivity);
        CheckTeacherPNet cp = new CheckTeacherPNet(mActivity, this);
        // The tag is cast before this switch, so every view using this listener must carry a
        // UserBean tag or none; other ids fall to default and do nothing.
        switch (v.getId()) {
            case R.id.agency_teacher_left:// 通过
                setProgressDialogShow(true);
                // Sends the applicant's teacher_id with the uid from SPUtils; the dialog shown
                // just before stays up until a later presenter callback hides it.
                cp.check(ub.teacher_id, sp.getUID(), "1");
                break;
            case R.id.agency_teacher_right:// 拒绝
                setProgressDialogShow(true);
                cp.check(ub.teacher_id, sp.getUID(), "2");
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showShort(mActivity, "操作成功");
            // Resetting to 1 makes later load-more requests count from the reloaded first page;
            // getUserList then hides the dialog shown in onClick.
            mPage_index = 1;
            mGetAgencyTeacherListPNet.getData(agency_id);
        }
    }
}
