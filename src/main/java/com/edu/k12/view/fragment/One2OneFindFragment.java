/*
 * Shows a pageable list of one-to-one course rows with three filters along the top: grade then
 * subject in a two-list popup, and course type and sort order in drop-downs. Picking a subject,
 * type or sort, or resuming, sends page 1 through One2OnePNet with the current type, category_id,
 * course_id and sort, and a swipe refresh clears those filters first. First-page replies arrive in
 * getCourseLiveList, which rebuilds the adapter, while load-more sends mPage_index and its reply
 * arrives in getMoreCourseLiveList, which appends. Grades come from GradePNet into getGradeList,
 * which asks GetCourseListPNet2 for the first grade's subjects, and getCourseList then fills both
 * popup adapters. Row clicks and state-button clicks route on is_buyer to a live room, service
 * details or the start-live screen.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.app.GlobalData;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.ListView2PopupWindow;
import com.edu.k12.cusview.ListViewPopupWindow2;
import com.edu.k12.cusview.MyListView;
import com.edu.k12.cusview.pulltorefreshlistview.PullToRefreshListView;
import com.edu.k12.imp.ICourseList;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.imp.IGetGradeList;
import com.edu.k12.presenter.net.GetCourseListPNet2;
import com.edu.k12.presenter.net.GradePNet;
import com.edu.k12.presenter.net.One2OnePNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.edu.k12.view.activity.StartLiveActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.adapter.PopupAdapter;
import com.edu.k12.view.vh.One2OneVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对一
 */
@SuppressLint({"InflateParams", "ResourceAsColor"})
public class One2OneFindFragment extends BaseFragment implements ICourseList, IGetGradeList, SwipeRefreshLayout.OnRefreshListener,View.OnClickListener ,ICourseLive{
    // Root view inflated by init; a new one is made on each onCreateView call.
    View mView;
    PullToRefreshListView mPullToRefreshListView;
    FHBaseAdapter<CourseLiveBean> mFHBaseAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView mCategoryTv,mTypeTv,mTimeTv;
    View mLine;
    One2OnePNet mOne2OnePNet;
    // Rows shown by mFHBaseAdapter. getCourseLiveList replaces this list and the adapter together,
    // and getMoreCourseLiveList appends into it, so click indices match the rows on screen.
    List<CourseLiveBean> mCourseLiveBeanList = new ArrayList<>();
    // Filters sent with every page request; initView and onRefresh send empty strings for no
    // filter. type and sort hold the picked drop-down position as text, e.g. "1" for 小班课 or 升序.
    String type = "";//类型
    String category_id = "";//分类id
    String course_id = "";//科目id
    String sort = "";//排序
    // Page last requested; onLoadMore increments it before asking, so the first load-more asks for
    // page 2.
    int mPage_index = 1;
    //筛选
    PopupWindow mPopupWindow;
    MyListView mGradeListView,mSubjectListView;
    GetCourseListPNet2 mGetCourseListPNet2;
    ListViewPopupWindow2 mListViewPopupWindow;
    ListView2PopupWindow mListView2PopupWindow;
    PopupAdapter mGradeAdapter,mSubjectAdapter;
    // mCategoryList and mCategoryNameList match by index, as do mCourseList and mCourseNameList;
    // the name lists feed the popup adapters, and the bean lists give the ids on click.
    List<CategoryBean> mCategoryList = new ArrayList<>();
    List<String> mCategoryNameList = new ArrayList<>();
    List<CourseLiveBean> mCourseList = new ArrayList<>();
    List<String> mCourseNameList = new ArrayList<>();

    // ////////////////////////////////////////////////////////////////////Activity流程
    @Override
    public void onResume() {
        super.onResume();
        // The presenter is rebuilt and the first page under the current filters is fetched on every
        // resume. Together with the fetch in initView, the first display sends two requests.
        mOne2OnePNet = new One2OnePNet(mActivity, this);
        mOne2OnePNet.getData("1", type, category_id, course_id, sort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init inflates a new root and rewires every view and request, so each call starts from a
        // fresh view tree.
        init();
        return mView;
    }

    // ////////////////////////////////////////////////////////////////////初始化
    @Override
    public void init() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_one2one_find, null);
        initView();
    }

    @Override
    public void initView() {
        //下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.one2one_find_swf);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.color1);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //上拉加载
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.one2one_find_listview);
        // Only the load-more gesture of this list is used; pull-down refresh belongs to
        // mSwipeRefreshLayout.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setPullRefreshEnable(false);
        mPullToRefreshListView.setXListViewListener(mIXListViewListener);
        //筛选topBar
        mCategoryTv = (TextView) mView.findViewById(R.id.one2one_find_category);
        mCategoryTv.setOnClickListener(this);
        mTypeTv = (TextView) mView.findViewById(R.id.one2one_find_type);
        mTypeTv.setOnClickListener(this);
        mTimeTv = (TextView) mView.findViewById(R.id.one2one_find_time);
        mTimeTv.setOnClickListener(this);
        mLine = mView.findViewById(R.id.one2on2_line);
        //网络
        mOne2OnePNet = new One2OnePNet(mActivity, this);
        // First page with no filters; the reply arrives in getCourseLiveList.
        mOne2OnePNet.getData("1", "", "", "", "");
        //条目点击
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one and wrapped by the row count, e.g.
                // position 1 picks row 0, and position 3 with 5 rows picks row 2.
                CourseLiveBean cb = mCourseLiveBeanList.get((position-1)%mCourseLiveBeanList.size());
                // is_buyer picks the target: "1" enters the live room, "2" to "4" open service
                // details, and "5" opens the start-live page; any other value does nothing.
                if ("1".equals(cb.is_buyer)) {
                    LiveBean lb = new LiveBean();
                    lb.group_id = cb.group_id;
                    lb.mobile = cb.mobile;
                    lb.like_count = "0";
                    lb.id = cb.live_id;
                    EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
                    // room_id is parsed as an integer here, so a non-numeric value throws
                    // NumberFormatException.
                    enter.createRoom(Integer.valueOf(cb.room_id));
                } else if ("2".equals(cb.is_buyer)) {
                    //跳转到服务详情
                    Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
                    intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
                    startActivity(intent);
                } else if ("3".equals(cb.is_buyer)) {
                    //跳转到服务详情
                    Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
                    intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
                    startActivity(intent);
                } else if ("4".equals(cb.is_buyer)) {
                    //跳转到服务详情
                    Intent intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
                    intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
                    startActivity(intent);
                } else if ("5".equals(cb.is_buyer)) {
                    //开课页面
                    Intent intent = new Intent(mActivity, StartLiveActivity.class);
                    intent.putExtra(StartLiveActivity.COURSE_TAG, cb);
                    intent.putExtra(StartLiveActivity.IS_CLICK, "1");
                    startActivity(intent);
                }
            }
        });
        //筛选弹框
        initPop();
    }

    // ////////////////////////////////////////////////////////////////////流程开始
    @Override
    public void onClick(View v) {
        // cb is used only in the item_one2one_state case, which expects the clicked view's tag to
        // hold its CourseLiveBean; this fragment is the listener argument given to FHBaseAdapter
        // in getCourseLiveList.
        final CourseLiveBean cb = (CourseLiveBean) v.getTag();
        Intent intent;
        switch (v.getId()) {
            case R.id.one2one_find_category:
                mCategoryTv.setTextColor(getResources().getColor(R.color.color_027aff));
                mCategoryTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_up, 0);
                // The grade and subject popup is built once in initPop and only shown here; its
                // touch interceptor puts the label back to grey.
                mPopupWindow.showAsDropDown(mLine);
                break;
            case R.id.one2one_find_type:
                mTypeTv.setTextColor(getResources().getColor(R.color.color_027aff));
                mTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_up, 0);
                // A new drop-down is built on each click, with mode 3 and the two type labels from
                // getDataList(3).
                mListViewPopupWindow = new ListViewPopupWindow2(mActivity, 3, 0, 0);
                mListViewPopupWindow.changeData(getDataList(3));
                mListViewPopupWindow.setOnPopupWindowItemClickListener(new ListViewPopupWindow2.OnPopupWindowItemClickListener() {
                    @Override
                    public void onPopupWindowItemClick(int position) {
                        setProgressDialogShow(true);
                        // The position becomes the type filter, so 1对1 sends "0" and 小班课 sends
                        // "1"; page 1 is fetched with the other filters kept.
                        type = position + "";
                        mOne2OnePNet.getData("1", type, category_id, course_id, sort);
                    }
                });
                // Any touch on the drop-down restores the grey text and down arrow; returning
                // false lets the window handle the touch as usual.
                mListViewPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTypeTv.setTextColor(getResources().getColor(R.color.color_999999));
                        mTypeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down, 0);
                        return false;
                    }
                });
                mListViewPopupWindow.showAsDropDown(mTypeTv);
                break;
            case R.id.one2one_find_time:
                mTimeTv.setTextColor(getResources().getColor(R.color.color_027aff));
                mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_up, 0);
                mListViewPopupWindow = new ListViewPopupWindow2(mActivity, 4, 0, 0);
                mListViewPopupWindow.changeData(getDataList(4));
                mListViewPopupWindow.setOnPopupWindowItemClickListener(new ListViewPopupWindow2.OnPopupWindowItemClickListener() {
                    @Override
                    public void onPopupWindowItemClick(int position) {
                        setProgressDialogShow(true);
                        // 降序 sends sort "0" and 升序 sends "1", following the label order in
                        // getDataList(4).
                        sort = position + "";
                        mOne2OnePNet.getData("1", type, category_id, course_id, sort);
                    }
                });
                mListViewPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mTimeTv.setTextColor(getResources().getColor(R.color.color_999999));
                        mTimeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down, 0);
                        return false;
                    }
                });
                mListViewPopupWindow.showAsDropDown(mTimeTv);
                break;
            case R.id.item_one2one_state:
                // Same routing by is_buyer as a row click, using the bean taken from the view's
                // tag.
                if ("1".equals(cb.is_buyer)) {
                    LiveBean lb = new LiveBean();
                    lb.group_id = cb.group_id;
                    lb.mobile = cb.mobile;
                    lb.like_count = "0";
                    lb.id = cb.live_id;
                    EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
                    enter.createRoom(Integer.valueOf(cb.room_id));
                } else if ("2".equals(cb.is_buyer)) {
                    //跳转到服务详情
                    intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
                    intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
                    startActivity(intent);
                } else if ("3".equals(cb.is_buyer)) {
                    //跳转到服务详情
                    intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
                    intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
                    startActivity(intent);
                } else if ("4".equals(cb.is_buyer)) {
                    //跳转到服务详情
                    intent = new Intent(mActivity, ServiceDetailActivity.class);
                    intent.putExtra(ServiceDetailActivity.AGENCY_ID, cb.agency_id);
                    intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.id);
                    startActivity(intent);
                } else if ("5".equals(cb.is_buyer)) {
                    //开课页面
                    intent = new Intent(mActivity, StartLiveActivity.class);
                    intent.putExtra(StartLiveActivity.COURSE_TAG, cb);
                    intent.putExtra(StartLiveActivity.IS_CLICK, "1");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    // ////////////////////////////////////////////////////////////////////自定义方法
    /* 上拉加载 */
    PullToRefreshListView.IXListViewListener mIXListViewListener = new PullToRefreshListView.IXListViewListener() {
        // Left empty because pull-down refresh is disabled on this list in initView.
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            setProgressDialogShow(true);
            // getCourseLiveList sets the counter back to 1 whenever a first page arrives.
            mPage_index++;
            mOne2OnePNet.getMoreData("1", type, category_id, course_id, sort, mPage_index);
        }
    };
    /* 筛选dropdown */
    private List<String> getDataList(int type) {
        // The parameter hides the type field: 3 gives the type labels, 4 the sort labels, and any
        // other value an empty list. Label order fixes the position strings the click handlers
        // send.
        List<String> list = new ArrayList<String>();
        list.clear();
        if (type == 3) {
            list.add("1对1");
            list.add("小班课");
        } else if (type == 4) {
            list.add("降序");
            list.add("升序");
        }
        return list;
    }

    // ////////////////////////////////////////////////////////////////////网络请求
    /* 错误返回 */
    @Override
    public void onError(String errorString, String errorMsg) {
        // Both toasts can show when both strings are non-empty; in every case the load-more
        // footer, swipe spinner and progress dialog are stopped.
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }
        mPullToRefreshListView.stopLoadMore();
        mSwipeRefreshLayout.setRefreshing(false);
        setProgressDialogShow(false);
    }

    @Override
    public void getCourseLiveList(List<CourseLiveBean> list) {
        // A first page (new filter, refresh or resume) starts paging over.
        mPage_index = 1;
        // An empty first page keeps the previous rows and adapter on screen and only shows a
        // toast.
        if (list.size() > 0) {
            mCourseLiveBeanList = list;
            // A new adapter over the new list, with this fragment passed as the listener argument.
            mFHBaseAdapter = new FHBaseAdapter<>(mActivity, mCourseLiveBeanList, One2OneVH.class, this);
            mPullToRefreshListView.setAdapter(mFHBaseAdapter);
        } else {
            ToastUtils.showLong(mActivity, "暂时没有数据哦");
        }
        // Stops every indicator that a first-page request may have started: the load-more footer,
        // the progress dialog and the swipe spinner.
        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void getMoreCourseLiveList(List<CourseLiveBean> list) {
        if (list.size() > 0) {
            // Appends into the same list the adapter was built on, so notifyDataSetChanged shows
            // the new rows below the old ones.
            mCourseLiveBeanList.addAll(list);
            mFHBaseAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showLong(mActivity, "没有更多数据了");
        }
        mPullToRefreshListView.stopLoadMore();
        setProgressDialogShow(false);
    }
    
    @Override
    public void onRefresh() {
        // All four filters are cleared before page 1 is requested; mPage_index goes back to 1 when
        // the reply reaches getCourseLiveList.
        type = "";
        category_id = "";
        course_id = "";
        sort = "";
        mSwipeRefreshLayout.setRefreshing(true);
        mOne2OnePNet.getData("1", "", "", "", "");
    }
    
    private void initPop() {
        // One popup per view tree, reused for every category click.
        mPopupWindow = new PopupWindow();
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_2listview, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        mPopupWindow.setAnimationStyle(R.style.popupwindow_animation);
        // Focusable and outside-touchable with a background drawable, so a tap outside or the back
        // key closes the full-screen popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        // Restores the category label's grey text and down arrow on any touch; returning false
        // keeps normal touch handling.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCategoryTv.setTextColor(getResources().getColor(R.color.color_999999));
                mCategoryTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down, 0);
                return false;
            }
        });
        mGradeListView = (MyListView) contentView.findViewById(R.id.popup_listview1);
        //筛选年级
		mGetCourseListPNet2 = new GetCourseListPNet2(mActivity, this);
        mGradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a grade only stores category_id and loads its subjects. The course
                // list is re-fetched only after a subject is picked in mSubjectListView.
                category_id = mCategoryList.get(position).id;
                mGradeAdapter.setSelectedPosition(position);
                mGetCourseListPNet2.getData(mCategoryList.get(position).id + "", "", "");
            }
        });
        mSubjectListView = (MyListView) contentView.findViewById(R.id.popup_listview2);
        //筛选科目listview2
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubjectAdapter.setSelectedPosition(position);
                // mCourseList and the subject adapter's names come from the same reply, so the
                // position gives the matching course id. Page 1 is then fetched with this filter,
                // and the popup closes.
                course_id = mCourseList.get(position).id;
                setProgressDialogShow(true);
                mOne2OnePNet.getData("1", type, category_id, course_id, sort);
                mPopupWindow.dismiss();
            }
        });
        // Both lists share one params object: full width, weight 1 and half the screen height,
        // e.g. 960 px when GlobalData.SCREEN_HEIGHT is 1920.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (GlobalData.SCREEN_HEIGHT * 0.5));
        lp.weight = 1;
        mGradeListView.setLayoutParams(lp);
        mSubjectListView.setLayoutParams(lp);
        //获取年级
        GradePNet gp = new GradePNet(mActivity, this);
        gp.getData();
    }
    
    @Override
    public void getGradeList(List<CategoryBean> list) {
        // An empty grade reply changes nothing.
        if (list.size() > 0) {
            // mCategoryList is replaced, while mCategoryNameList keeps its object, because
            // mGradeAdapter is built on that list.
            mCategoryList = list;
            // Cleared first, so a second grade reply (a rebuilt view asks again) adds no duplicates.
            mCategoryNameList.clear();
            for (int i = 0; i < mCategoryList.size(); i++) {
                mCategoryNameList.add(mCategoryList.get(i).category_name);
            }
            // Subjects for the first grade are requested to match the highlight at position 0 set
            // in getCourseList; category_id itself stays unchanged until a grade is clicked.
            mGetCourseListPNet2.getData(mCategoryList.get(0).id + "", "", "");
        }
    }
    
    @Override
    public void getCourseList(List<CourseLiveBean> list) {
    	// An empty subject reply keeps the previous subjects on screen.
    	if (list.size() > 0) {
            // mCourseList is replaced, but mCourseNameList is cleared and refilled in place,
            // because mSubjectAdapter keeps that same list object.
            mCourseList = list;
            mCourseNameList.clear();
            for (int i = 0; i < mCourseList.size(); i++) {
                mCourseNameList.add(mCourseList.get(i).course_name);
            }
            // The grade adapter is created only here, on the first non-empty subject reply for
            // this view's list (a rebuilt view has new lists). The names already gathered in
            // getGradeList are used.
            if (mGradeListView.getAdapter() == null) {
                mGradeAdapter = new PopupAdapter(mCategoryNameList, mActivity);
                mGradeListView.setAdapter(mGradeAdapter);
                mGradeAdapter.setSelectedPosition(0);
            }
            if (mSubjectListView.getAdapter() == null) {
                mSubjectAdapter = new PopupAdapter(mCourseNameList, mActivity);
                mSubjectListView.setAdapter(mSubjectAdapter);
                mSubjectAdapter.setSelectedPosition(0);
            } else {
                // Later replies, one per grade click, reuse the adapter and only refresh it, since
                // its name list was refilled in place.
                mSubjectAdapter.notifyDataSetChanged();
            }
        }
	}
}
