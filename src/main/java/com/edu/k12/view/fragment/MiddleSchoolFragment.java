/*
 * Builds a school home screen with a rotating picture banner, a role filter, course entries and a
 * grid of live or recorded items, all fed by MainPNet through getData. The four lists are static,
 * so data fetched by one instance is reused by the next: initView binds them at once when all four
 * are non-empty and sends a request otherwise. A Handler advances the banner every 2.5 seconds
 * while isRunning is true, and an endless ViewPager maps each page onto a picture by modulo. A new
 * request goes out when the role popup picks a role or when a touch ends with the scroll view at
 * the top.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.app.K12App;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.avutil.HavePermissionUtil;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.FocusPicBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.cusview.MtitlePopupWindow;
import com.edu.k12.imp.IMain;
import com.edu.k12.presenter.net.MainPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.CategoryActivity;
import com.edu.k12.view.adapter.SchoolBanner;
import com.edu.k12.view.initview.MainView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class MiddleSchoolFragment extends BaseFragment implements View.OnClickListener, IMain {

    // Static, so these lists outlive the fragment and are shared by every instance; getData points
    // the fields at new list objects rather than filling these.
    public static List<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();

    public static List<FocusPicBean> mPicList = new ArrayList<FocusPicBean>();

    public static List<CourseBean> mCourseList = new ArrayList<CourseBean>();

    public static List<LiveBean> mLiveList = new ArrayList<LiveBean>();

    View mView;
    MainView2 mMainView;
    MainPNet mMainPNet;
    RelativeLayout mRootLayout;
    AsiaGridView mAsiaGridView;

    ImageView mRoleImg;
    TextView mRoleTv;
    LinearLayout mRoleLayout;

    SchoolBanner mSchoolAdapter;
    ViewPager mViewPager;
    TextView mPicTitleTv;
    TextView mPicCurrentIndexTv;
    TextView mPicTotalTv;

    ScrollView mScrollView;

    MtitlePopupWindow mMtitlePopupWindow;

    // Controls whether the banner Handler reschedules itself. setFocusPic sets it; onDestroyView
    // and a response with no pictures clear it.
    boolean isRunning = false;
    // Scroll offset captured when a touch ends; a value of 0 there triggers a refresh.
    int lastY = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        init();
        // Sets the shared static on HotCityFragment to 2, the same value this fragment sends as
        // the first argument of every MainPNet request.
        HotCityFragment.mCategory_id = 2;
        return mView;
    }

    public void init() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.item_school, null);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Handler hand = new Handler();
        // postAtTime takes an absolute uptime, so 300 is already past and run goes out on the next
        // pass of the main queue. mScrollView exists because onCreateView ran initView first.
        hand.postAtTime(run, 300);
    }

    public void initView() {
        // The progress dialog stays up until a bind path or onError hides it.
        setProgressDialogShow(true);
        mRootLayout = (RelativeLayout)  mView.findViewById(R.id.item_school_root);
        mRootLayout.setFocusable(true);
        mRootLayout.setFocusableInTouchMode(true);
        mRootLayout.requestFocus();
        mAsiaGridView = (AsiaGridView)  mView.findViewById(R.id.item_school_gridview);
        mMainView = new MainView2(mActivity, mView, this);

        mViewPager = (ViewPager)  mView.findViewById(R.id.item_school_viewpager);
        mPicTitleTv = (TextView)  mView.findViewById(R.id.item_school_pic_title);
        mPicCurrentIndexTv = (TextView)  mView.findViewById(R.id.item_school_pic_current_index);
        mPicTotalTv = (TextView)  mView.findViewById(R.id.item_school_pic_total);
        mScrollView = (ScrollView)  mView.findViewById(R.id.item_school_scrollview);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the finger lifts at scroll offset 0, the page refetches with no role, so
                // scrolling back to the top and releasing acts as a refresh.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    lastY = mScrollView.getScrollY();
                    if(lastY == 0){
                        setProgressDialogShow(true);
                        mMainPNet.getData("2", "", "", "");
                    }
                }
                // Returning false lets the ScrollView still handle the touch and scroll normally.
                return false;
            }
        });

        mRoleLayout = (LinearLayout)  mView.findViewById(R.id.main_choose_type);
        mRoleLayout.setOnClickListener(this);
        mRoleTv = (TextView)  mView.findViewById(R.id.item_school_text);
        mRoleImg = (ImageView)  mView.findViewById(R.id.item_school_img);
        mRoleImg.setOnClickListener(this);

        mMtitlePopupWindow = new MtitlePopupWindow(mActivity);
        mMtitlePopupWindow.changeData(Arrays.asList(Contants.ROLES));
        mMtitlePopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(int position) {
                setProgressDialogShow(true);
                // position indexes both ROLES and ROLES_SYMBOL, so the two arrays must stay the
                // same length and order.
                mRoleTv.setText(Contants.ROLES[position]);
                mMainPNet.getData("2", "", "", Contants.ROLES_SYMBOL[position]);
            }
        });

        mMainPNet = new MainPNet(mActivity, this);
        // Lists cached by an earlier instance are bound without a request only when all four are
        // non-empty; a single empty list forces a fetch.
        if (mCourseList.size() > 0 && mCategoryList.size() > 0 && mPicList.size() > 0 && mLiveList.size() > 0) {
            if (mMainView != null){
                mMainView.bindData(null);
            }
            if (mPicList.size() > 0) {
                mPicTitleTv.setText(mPicList.get(0).title);
                mPicCurrentIndexTv.setText("1");
                mPicTotalTv.setText("/" + mPicList.size());
                setFocusPic();
            }
            setProgressDialogShow(false);
        } else {
            mMainPNet.getData("2", "", "", "");
        }

        mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // position is used directly on mLiveList, so the grid's adapter must list items in
                // the same order as this static list.
                LiveBean lb = mLiveList.get(position);
                // Type "l" enters a live room and needs a numeric room_id, since Integer.valueOf
                // throws NumberFormatException otherwise. Type "v" copies the playback fields into
                // a CourseLiveBean for the permission check. Other types do nothing.
                if ("l".equals(lb.type)){
                    EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
                    enter.createRoom(Integer.valueOf(lb.room_id));
                }else if ("v".equals(lb.type)){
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
        final Handler hand = new Handler();
        // Posts run here as well as in onResume, so both the first build and every resume scroll
        // the view.
        hand.postAtTime(run, 300);
    }

    private void setFocusPic() {
        mSchoolAdapter = new SchoolBanner(mPicList, mActivity);
        // Start position worked for 4 pictures: MAX_VALUE/2 is 1073741823, whose remainder mod 4
        // is 3, so the pager starts at 1073741820. That is 0 mod 4, the first picture, with about
        // a billion pages to swipe either way.
        mViewPager.setAdapter(mSchoolAdapter);
        // start far into the endless pager, on a position that maps to the first picture
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % mPicList.size());
        mViewPager.setOnPageChangeListener(listener);
        isRunning = true;
        // Clearing any pending message 0 before queuing a new one stops a repeat call from getData
        // starting a second advancing chain.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2500);
        setProgressDialogShow(false);
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // With 4 pictures, page 1073741821 gives index 1, so the second title shows with the
            // counter at 2 and the total at /4.
            mPicTitleTv.setText(mPicList.get(position % mPicList.size()).title);
            mPicCurrentIndexTv.setText((position % mPicList.size() + 1) + "");
            mPicTotalTv.setText("/" + mPicList.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves one page per message; the pager's index keeps growing and onPageSelected folds
            // it back by modulo.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            if (isRunning){
                // Rescheduling only while isRunning lets onDestroyView or an empty picture list
                // end the chain.
                handler.sendEmptyMessageDelayed(0, 2500);
            }
        }
    };

    Runnable run = new Runnable() {
        @Override
        public void run() {
            // Scrolls 30 pixels below the top, so the release-at-top refresh fires only after the
            // user scrolls back up to 0.
            mScrollView.scrollTo(0, 30);
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner chain from rescheduling once the view is gone.
        isRunning = false;
    }

    @Override
    public void onClick(View v) {
        // The role chooser and its arrow open the role popup; only course views carry an index id.
        if (v.getId() == R.id.main_choose_type || v.getId() == R.id.item_school_img) {
            mMtitlePopupWindow.showAsDropDown(mRoleLayout);
            return;
        }
        // The loop matches the view id against each index of mCourseList; an id with no matching
        // index starts nothing.
        for (int i = 0; i < mCourseList.size(); i++) {
            int id = v.getId();
            if (i == id) {
                Log.d(LOG_TAG, "id:::" + id + " i:::" + i + " category_id::" + mCourseList.get(i));
                Log.e(LOG_TAG, "id:::" + id + " i:::" + i + " category_id::" + mCourseList.get(i));
                CourseBean courseBean = mCourseList.get(i);
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                // The category id and name come from the second entry of the app-wide K12App list,
                // not from this fragment's own mCategoryList.
                intent.putExtra(CategoryActivity.CATEGORY_ID, K12App.mCategoryList.get(1).id);
                intent.putExtra(CategoryActivity.COURSE_ID, courseBean.id);
                intent.putExtra(CategoryActivity.CATEGORY_NAME, K12App.mCategoryList.get(1).category_name);
                // The selected index is sent as a string.
                intent.putExtra(CategoryActivity.SELETED_ID, i + "");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Both toasts can show, and the dialog is hidden whichever strings are set.
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }
        setProgressDialogShow(false);
    }

    @Override
    public void getData(List<CategoryBean> categoryList, List<FocusPicBean> picList, List<CourseBean> courseList, List<LiveBean> liveList) {
        // clear empties the old list object itself, which any other holder of that reference also
        // sees, before the field is pointed at courseList.
        mCourseList.clear();

        mCategoryList = categoryList;
        mPicList = picList;
        mCourseList = courseList;
        mLiveList = liveList;

        // MainView2 is given null and rebinds whether or not any pictures arrived.
        mMainView.bindData(null);
        if (mPicList.size() > 0) {
            mPicTitleTv.setText(mPicList.get(0).title);
            mPicCurrentIndexTv.setText("1");
            mPicTotalTv.setText("/" + mPicList.size());
            // setFocusPic builds a fresh adapter, restarts the auto-advance and hides the dialog,
            // which the line after this branch hides again.
            setFocusPic();
        } else {
            // No pictures: stop the auto-advance and take the old pages down, so nothing pages over
            // the empty list (its size is the modulus in onPageSelected).
            isRunning = false;
            handler.removeMessages(0);
            mViewPager.setAdapter(null);
        }
        setProgressDialogShow(false);
    }
}
