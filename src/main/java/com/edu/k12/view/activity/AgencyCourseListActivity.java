/*
 * Shows one agency's courses in a list and lets the user delete a course, with swipe-to-refresh
 * reloading the first page and scrolling to the bottom loading further pages. The agency id comes
 * from the launching intent and is sent with every list request. Results come back through getList
 * for a first page, getMoreList for later pages and onError for failures. mPage_index links these
 * calls: reloads set it to 1, load-more asks for the page after it, and each arrived page raises
 * it. A delete click sends a request whose result in onSuccess triggers a first-page reload.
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
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.IGetServiceList;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.AgencyDeleteLivePNet;
import com.edu.k12.presenter.net.GetAgencyCourseListPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.AgencyCourseVH;

import java.util.ArrayList;
import java.util.List;

public class AgencyCourseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, IGetServiceList, View.OnClickListener , ISuccess{
    List<CourseLiveBean> mCourseList = new ArrayList<CourseLiveBean>();
    /**
     * Intent extra key under which the launching screen passes the agency id read in initIntent.
     */
    public static String AGENCY_TAG = "agency_id";
    PullToRefreshListView mPullToRefreshListView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout mEmptyLayout;

    String agency_id = "";
    GetAgencyCourseListPNet mGetAgencyCourseListPNet;
    FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // The layout must be set before initTitle and initView look up views, and initIntent must
        // run before initView, because initView sends agency_id with the first request.
        setContentView(R.layout.activity_agency_teacher);
        initTitle();
        initIntent();
        initView();
    }

    private void initIntent() {
        agency_id = getIntent().getStringExtra(AGENCY_TAG);
    }

    @Override
    public void initView() {
        setProgressDialogShow(true);
        mSwipeRefreshLayout = (SwipeRefreshLayout) $(R.id.agency_teacher_swf);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color1);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mPullToRefreshListView = (PullToRefreshListView) $(R.id.agency_teacher_listview);
        // Load-more stays on the list, while its own pull-to-refresh is turned off so that only
        // the SwipeRefreshLayout reloads the first page.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setPullRefreshEnable(false);
        mPullToRefreshListView.setXListViewListener(mLoadMoreListener);

        mEmptyLayout = (LinearLayout) $(R.id.agency_teacher_empty_layout);

        mGetAgencyCourseListPNet = new GetAgencyCourseListPNet(mActivity, this);
        // The first page has no page argument; its result arrives in getList, which also hides the
        // progress dialog shown above.
        mGetAgencyCourseListPNet.getData(agency_id);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // The counter is reset before the reload, so the next load-more asks for page 2 again.
        mPage_index = 1;
        mGetAgencyCourseListPNet.getData(agency_id);
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Both arguments are checked with isEmpty, so callers must pass non-null strings, and both
        // toasts can show for one failure.
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
            Log.d("TAG", "ERROR_200::" + errorMsg);
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
            Log.d("TAG", "error_400::" + errorString);
        }
        // Either a first-page or a load-more request can end here, so both spinners and the dialog
        // are stopped.
        mPullToRefreshListView.stopLoadMore();
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    /**
     * Number of the last page that has arrived; load-more requests mPage_index + 1.
     */
    int mPage_index = 1;

    @Override
    public void getList(List<CourseLiveBean> list) {
        if (list.size() > 0) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            // A new adapter is built around the new list, so later pages appended to mCourseList
            // in getMoreList show in the same adapter.
            mCourseList = list;
            mFHBaseAdapter = new FHBaseAdapter<CourseLiveBean>(mActivity, mCourseList,
                    AgencyCourseVH.class, this);
            mPullToRefreshListView.setAdapter(mFHBaseAdapter);
        } else {
            // On an empty first page the empty layout is shown, while mCourseList and the adapter
            // keep their earlier contents.
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    @Override
    public void getMoreList(List<CourseLiveBean> list) {
        mPage_index++;
        if (list.size() > 0) {
            // Appends to the list object the adapter holds, so notifyDataSetChanged is enough to
            // show the new rows.
            mCourseList.addAll(list);
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShort(mActivity, "没有更多课程了");
        }
        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
    }

    // Only load-more is used; pull-to-refresh is handled by the SwipeRefreshLayout
    PullToRefreshListView.IXListViewListener mLoadMoreListener = new PullToRefreshListView.IXListViewListener() {

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {
            setProgressDialogShow(true);
            // The page is increased when the page arrives, so a failed page is asked for again,
            // but an empty page still counts. For example, after page 3 comes back empty, the
            // next load-more asks for page 4.
            mGetAgencyCourseListPNet.getMoreData(agency_id, (mPage_index + 1) + "");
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
        ((TextView) $(R.id.title_middle_tv)).setText("课程管理");
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag is cast before the switch, so every view routed to this listener
        // must carry a CourseLiveBean tag or null.
        CourseLiveBean cb = (CourseLiveBean)v.getTag();
        switch (v.getId()) {
            case R.id.agency_course_delete:
                setProgressDialogShow(true);
                SPUtils sp = new SPUtils(mActivity);
                AgencyDeleteLivePNet ap = new AgencyDeleteLivePNet(mActivity, this);
                // Deletes with the agency id, the user id stored by SPUtils and the course id; the
                // result arrives in onSuccess because this activity is the ISuccess callback.
                ap.deleteLive(agency_id, sp.getUID(), cb.id);
                break;

            default:
                break;
        }

    }

    @Override
    public void onSuccess(boolean isSuccess) {
        if (isSuccess) {
            ToastUtils.showShort(mActivity, "删除成功");
            // After a delete the list restarts from page 1 so the removed course disappears.
            mPage_index = 1;
            mGetAgencyCourseListPNet.getData(agency_id);
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setProgressDialogShow(false);
    }
}
