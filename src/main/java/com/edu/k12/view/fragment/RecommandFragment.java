/*
 * Shows a grid of live items loaded page by page through GetFocusLiveListPNet, which reports back
 * through getLiveList for a full reload, getMoreLiveList for a later page, or onError. Touch
 * release on the scroll view drives paging: a release near the bottom asks for the next page while
 * isLoadMore holds, and a release at the top resets to the first page and reloads. mLiveList backs
 * both the grid's adapter and the item click handler, which opens a live room or a video depending
 * on the item's type. A progress dialog is shown before each request and hidden in each of the
 * three callbacks.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.edu.k12.R;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.avutil.HavePermissionUtil;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IGetFocusLiveList;
import com.edu.k12.presenter.net.GetFocusLiveListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.LiveVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RecommandFragment extends BaseFragment implements
        IGetFocusLiveList, View.OnClickListener {
    ScrollView mScrollView;
    GridView mGridView;
    LinearLayout mEmptyLayout;
    ImageButton mImageButtonMore;
    /**
     * Built only when a full reload returns at least one item, and rebuilt on every such reload.
     */
    FHBaseAdapter<LiveBean> mFHBaseAdapter;
    /**
     * getLiveList swaps in the returned list, and getMoreLiveList appends to it before notifying
     * the adapter built on it.
     */
    List<LiveBean> mLiveList = new ArrayList<LiveBean>();

    GetFocusLiveListPNet mGetFocusLiveListPNet;

    View mView;

    /**
     * Scroll offset read at the last finger release; -1 until the first release.
     */
    int lastY = -1;

    /**
     * Page of the list last requested; 1 is the first page, reset on each full reload and stepped
     * back when a request for a later page fails.
     */
    int mPage_index = 1;

    /**
     * Cleared when a later page comes back empty and set again by a reload from the top; while
     * false, a release near the bottom sends no request.
     */
    boolean isLoadMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        init();
        return mView;
    }

    @Override
    public void init() {
        mView = LayoutInflater.from(mActivity).inflate(
                R.layout.fragment_recommand, null);
        initView();
    }

    @Override
    public void initView() {
        // The dialog is shown before the first request and hidden in getLiveList or onError.
        setProgressDialogShow(true);
        mScrollView = (ScrollView) mView.findViewById(R.id.follow_scrollview);
        mGridView = (GridView) mView.findViewById(R.id.follow_gridview);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e(LOG_TAG, "more111");
                // On finger release: near the bottom loads the next page, at the top reloads
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e(LOG_TAG, "more222");
                    lastY = mScrollView.getScrollY();
                    // Compares the scroll offset with the end of the content (its height minus the
                    // view's): under 300 left, the next page is requested. A list that does not
                    // scroll stays at the top.
                    if (lastY > 0 && mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() - lastY < 300) {
                        Log.e(LOG_TAG, "more333");
                        setProgressDialogShow(true);
                        // With no more pages, the dialog just shown is hidden again at once, and
                        // no request is sent.
                        if (isLoadMore) {
                            // The page is stepped before the request, so onError can step it back
                            // if the request fails.
                            mPage_index++;
                            mGetFocusLiveListPNet.getMoreData(mPage_index);
                        } else {
                            setProgressDialogShow(false);
                        }
                    } else if (lastY == 0) {
                        isLoadMore = true;
                        mPage_index = 1;
                        setProgressDialogShow(true);
                        mGetFocusLiveListPNet.getData();
                    }
                }
                // Returning false leaves the event to the scroll view, so it still scrolls
                // normally.
                return false;
            }
        });
        mEmptyLayout = (LinearLayout) mView.findViewById(R.id.empty_layout);
        mImageButtonMore = (ImageButton) mView.findViewById(R.id.home_more);
        mImageButtonMore.setOnClickListener(this);
        mImageButtonMore.setVisibility(View.GONE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes mLiveList, the same list the grid's adapter was built on.
                LiveBean lb = mLiveList.get(position);
                // Type "l" enters a live room, and room_id must be numeric text for
                // Integer.valueOf; type "v" copies the video fields into a CourseLiveBean for the
                // permission check; any other type does nothing.
                if ("l".equals(lb.type)) {
                    EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
                    enter.createRoom(Integer.valueOf(lb.room_id));
                }
                else if ("v".equals(lb.type)) {
                    CourseLiveBean cb = new CourseLiveBean();
                    cb.video_url = lb.video_url;
                    cb.id = lb.id;
                    cb.agency_service_id = lb.agency_service_id;
                    cb.title = lb.title;
                    cb.is_can_see = lb.is_can_see;
                    HavePermissionUtil pu = new HavePermissionUtil(mActivity);
                    pu.isCanSee(cb);
                }
            }
        });
        // The presenter gets this fragment as its callback, and the first page is requested as
        // soon as the views exist.
        mGetFocusLiveListPNet = new GetFocusLiveListPNet(mActivity, this);
        mGetFocusLiveListPNet.getData();
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // A failed later page is asked for again on the next release near the bottom.
        if (mPage_index > 1) {
            mPage_index--;
        }
        setProgressDialogShow(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_more:
                // Same paging step as the scroll listener, with onError undoing the increment on
                // failure.
                mPage_index++;
                mGetFocusLiveListPNet.getMoreData(mPage_index);
                break;
            default:
                break;
        }
    }

    @Override
    public void getLiveList(List<LiveBean> list) {
        // An empty first page shows the empty layout instead of the grid.
        if (list.size() > 0) {
            mEmptyLayout.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            // The reference is replaced, not filled, so later appends and item clicks use this
            // returned list.
            mLiveList = list;
            mFHBaseAdapter = new FHBaseAdapter<LiveBean>(mActivity, mLiveList,
                    LiveVH.class, this);
            mGridView.setAdapter(mFHBaseAdapter);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
        setProgressDialogShow(false);
    }

    @Override
    public void getMoreLiveList(List<LiveBean> list) {
        if (list.size() > 0) {
            mLiveList.addAll(list);
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLong(mActivity, "没有更多直播了");
            // Blocks further page requests until the user reloads from the top.
            isLoadMore = false;
        }
        setProgressDialogShow(false);
    }
}
