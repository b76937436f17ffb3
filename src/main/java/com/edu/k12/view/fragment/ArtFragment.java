/*
 * Runs a page for category 4: it inflates item_school, asks MainPNet for that category's data, and
 * gets results back through the IMain callbacks getData and onError. getData stores the
 * categories, banner pictures, courses and live items in static lists, then starts a looping
 * banner that a Handler advances every 2.5 seconds while isRunning holds. Data is requested again
 * when the scroll view is released at its top or a role is picked from the popup. Grid taps open a
 * live room or a permission-checked video.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.edu.k12.view.initview.MainView4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class ArtFragment extends BaseFragment implements View.OnClickListener ,IMain {
    View mView;
    RelativeLayout mRootLayout;
    AsiaGridView mAsiaGridView;
    MainView4 mMainView;
    // These lists are static, so they outlive any one instance and are shared by every
    // ArtFragment; getData replaces them with the lists it receives.
    public static List<CategoryBean> mCategoryList = new ArrayList<>();
    MtitlePopupWindow mMtitlePopupWindow;

    ViewPager mViewPager;
    TextView mPicTitleTv;
    TextView mPicCurrentIndexTv;
    TextView mPicTotalTv;
    SchoolBanner mSchoolAdapter;
    public static List<FocusPicBean> mPicList = new ArrayList<>();

    public static List<CourseBean> mCourseList = new ArrayList<>();
    public static List<LiveBean> mLiveList = new ArrayList<>();
    ScrollView mScrollView;
    MainPNet mMainPNet;

    // Keeps the banner Handler re-posting; it is set true in setFocusPic and cleared when the view
    // is destroyed or no pictures arrive.
    boolean isRunning = false;
    // Holds the scroll offset at the last finger lift; a value of 0 means the page was at its top,
    // which triggers a reload.
    int lastY = -1;

    LinearLayout mRoleLayout;
    ImageView mRoleImg;
    TextView mRoleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        init();
        // Sets HotCityFragment's shared category id to 4, the same category this fragment
        // requests.
        HotCityFragment.mCategory_id = 4;
        return mView;
    }

    @Override
    public void init() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.item_school, null);
        initView();
    }

    @Override
    public void initView() {
        setProgressDialogShow(true);
        mRootLayout = (RelativeLayout) mView.findViewById(R.id.item_school_root);
        mRootLayout.setFocusable(true);
        mRootLayout.setFocusableInTouchMode(true);
        mRootLayout.requestFocus();
        mAsiaGridView = (AsiaGridView) mView.findViewById(R.id.item_school_gridview);

        mMainView = new MainView4(mActivity, mView, this);

        mViewPager = (ViewPager) mView.findViewById(R.id.item_school_viewpager);
        mPicTitleTv = (TextView) mView.findViewById(R.id.item_school_pic_title);
        mPicCurrentIndexTv = (TextView) mView.findViewById(R.id.item_school_pic_current_index);
        mPicTotalTv = (TextView) mView.findViewById(R.id.item_school_pic_total);

        mScrollView = (ScrollView) mView.findViewById(R.id.item_school_scrollview);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift is checked, so any gesture ending at scroll offset 0 reloads
                // the data; returning false lets the scroll view handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    lastY = mScrollView.getScrollY();
                    if (lastY == 0) {
                        setProgressDialogShow(true);
                        // mMainPNet is assigned further down in initView; this listener only runs
                        // on a later touch, by which time it is set.
                        mMainPNet.getData("4", "", "","");
                    }
                }
                return false;
            }
        });

        mRoleLayout= (LinearLayout) mView.findViewById(R.id.main_choose_type);
        mRoleLayout.setOnClickListener(this);
        mRoleTv= (TextView) mView.findViewById(R.id.item_school_text);
        mRoleImg= (ImageView) mView.findViewById(R.id.item_school_img);
        mRoleImg.setOnClickListener(this);

        mMtitlePopupWindow = new MtitlePopupWindow(mActivity);
        mMtitlePopupWindow.changeData(Arrays.asList(Contants.ROLES));
        mMtitlePopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(int position) {
                setProgressDialogShow(true);
                mRoleTv.setText(Contants.ROLES[position]);
                // The chosen role's symbol in ROLES_SYMBOL sits at the same index as its label in
                // ROLES, and it goes in as the fourth request argument.
                mMainPNet.getData("4","","", Contants.ROLES_SYMBOL[position]);
            }
        });

        mMainPNet = new MainPNet(mActivity, this);
        mMainPNet.getData("4", "", "","");

        mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes mLiveList directly, so the grid must list the live
                // items in the same order.
                LiveBean lb = mLiveList.get(position);
                // Type l opens a live room by its room id parsed as an integer; type v copies the
                // video fields into a CourseLiveBean for HavePermissionUtil.isCanSee; any other
                // type does nothing.
                if ("l".equals(lb.type)) {//live
                    EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
                    enter.createRoom(Integer.valueOf(lb.room_id));
                } else if ("v".equals(lb.type)) {//video
                    CourseLiveBean cb = new CourseLiveBean();
                    cb.video_url=lb.video_url;
                    cb.id=lb.id;
                    cb.agency_service_id=lb.agency_service_id;
                    cb.title=lb.title;
                    cb.is_can_see=lb.is_can_see;
                    HavePermissionUtil pu = new HavePermissionUtil(mActivity);
                    pu.isCanSee(cb);
                }
            }
        });
    }

    // Divides by mPicList.size(), so it needs a non-empty list; getData calls it only then.
    private void setFocusPic() {
        mSchoolAdapter = new SchoolBanner(mPicList, mActivity);
        mViewPager.setAdapter(mSchoolAdapter);
        // Starts near the middle of the int range at a multiple of the picture count: with 4
        // pictures, 1073741823 % 4 = 3, so the start is 1073741820, whose remainder 0 is the first
        // picture.
        mViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2 % mPicList.size()));
        mViewPager.setOnPageChangeListener(listener);
        isRunning = true;
        // Clearing pending messages first keeps repeated loads from stacking several re-posting
        // chains, each of which would add its own page advance.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2500);
        setProgressDialogShow(false);
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Positions are taken modulo the picture count: at 1073741821 with 4 pictures, index 1
            // is shown as "2" beside "/4".
            mPicTitleTv.setText(mPicList.get(position % mPicList.size()).title);
            mPicCurrentIndexTv.setText((position % mPicList.size() + 1) + "");
            mPicTotalTv.setText("/"+mPicList.size());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message advances one page and, while isRunning holds, posts the next one 2.5
            // seconds later; once the flag is false, the chain ends after the message already
            // pending.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            if (isRunning) {
                handler.sendEmptyMessageDelayed(0, 2500);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isRunning = false;
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Both strings are dereferenced, so callers must pass non-null values, with an empty
        // string for none. A non-empty first string shows the network toast, a non-empty second
        // shows the request-error toast, and both can show.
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
        mCourseList.clear();
        mCategoryList = categoryList;
        mPicList = picList;
        mCourseList = courseList;
        mLiveList = liveList;

        mMainView.bindData(null);
        if (mPicList.size() > 0) {
            mPicTitleTv.setText(mPicList.get(0).title);
            mPicCurrentIndexTv.setText("1");
            mPicTotalTv.setText("/"+mPicList.size());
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

    @Override
    public void onClick(View v) {
        // The role chooser and its arrow open the role popup; only course views carry an index id.
        if (v.getId() == R.id.main_choose_type || v.getId() == R.id.item_school_img) {
            mMtitlePopupWindow.showAsDropDown(mRoleLayout);
            return;
        }

        // A view's id is matched against the course index, so clickable course views must carry
        // their position as id.
        for (int i = 0; i < mCourseList.size(); i++) {
            if (i == v.getId()) {
                CourseBean courseBean = mCourseList.get(i);
                Intent intent = new Intent(mActivity, CategoryActivity.class);
                // Course clicks open CategoryActivity under K12App.mCategoryList index 3, the
                // fourth category, passing the course id and its index as the selected id.
                intent.putExtra(CategoryActivity.CATEGORY_ID, K12App.mCategoryList.get(3).id);
                intent.putExtra(CategoryActivity.COURSE_ID, courseBean.id);
                intent.putExtra(CategoryActivity.CATEGORY_NAME, K12App.mCategoryList.get(3).category_name);
                intent.putExtra(CategoryActivity.SELETED_ID, i + "");
                startActivity(intent);
            }
        }
    }
}
