/*
 * Shows one category's courses as swipeable subject tabs. The intent supplies the category id, the
 * opening subject id and the index of the tab to open. initView asks GetCategoryListPNet for the
 * category's subjects, and getCategoryList then builds up to ten subject fragments behind a
 * ViewPager and a TabPageIndicator. A role picker in the title bar pushes the chosen role symbol
 * to every subject fragment through setRoleName. The category id, the opening subject id and the
 * loaded subject list are static, so subjectId works without an instance and reflects the most
 * recently opened screen.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.cusview.MtitlePopupWindow;
import com.edu.k12.imp.ICategoryList;
import com.edu.k12.presenter.net.GetCategoryListPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.CourseAdapter;
import com.edu.k12.view.fragment.BaseFragment;
import com.edu.k12.view.fragment.Course1Fragment;
import com.edu.k12.view.fragment.Course2Fragment;
import com.edu.k12.view.fragment.Course3Fragment;
import com.edu.k12.view.fragment.Course4Fragment;
import com.edu.k12.view.fragment.Course5Fragment;
import com.edu.k12.view.fragment.Course6Fragment;
import com.edu.k12.view.fragment.Course7Fragment;
import com.edu.k12.view.fragment.Course8Fragment;
import com.edu.k12.view.fragment.Course9Fragment;
import com.edu.k12.view.fragment.CourseXFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 科目列表界面
 */

public class CategoryActivity extends BaseActivity implements ICategoryList ,
        View.OnClickListener , ViewPager.OnPageChangeListener{


    /**
     * The role picker triggers both start hidden (GONE) in initView, and a hidden view receives no
     * clicks.
     */
    ImageView mRightImg;
    TextView mRightTv;
    /**
     * Lists Contants.ROLES; picking a row updates the label, mRole and the subject fragments.
     */
    MtitlePopupWindow mMtitlePopupWindow;
    /**
     * Intent extra keys read in initIntent; whoever opens this screen puts its values under these
     * keys.
     */
    public static String CATEGORY_ID = "category_id";
    public static String CATEGORY_NAME = "category_name";
    public static String COURSE_ID = "course_id";
    public static String SELETED_ID = "seleted_id";
    /**
     * Static, so they outlive this instance and are overwritten each time initIntent runs;
     * subjectId falls back to mCourse_id.
     */
    public static String mCategory_id = "";
    public static String mCourse_id = "";
    /**
     * Index of the tab to open, passed as a string and parsed with Integer.valueOf once the
     * subject list arrives, so it must hold a decimal integer.
     */
    String mSeleted_id = "";
    String mCategory_name = "";
    GetCategoryListPNet mGetCategoryListPNet;
    //课程标题
    String[] TITLES = null;
    /**
     * Pages in tab order, filled by the getNFragment builders, which append to this list, and
     * walked by the role picker, which reaches no fragment while the list is still empty.
     */
    List<BaseFragment> mCourseFragmentList = new ArrayList<BaseFragment>();
    /**
     * Subjects from the last non-empty response; an empty response leaves the previous list in
     * place. Public and static so subjectId can index it.
     */
    public static List<CategoryBean> mCategoryList = new ArrayList<CategoryBean>();

    /**
     * The id of the subject tab at this index; mCourse_id, the subject the screen was opened on,
     * while the list is shorter (not yet loaded, or fewer subjects).
     */
    public static String subjectId(int index) {
        // Example: with three subjects loaded, subjectId(1) returns mCategoryList.get(1).id, while
        // subjectId(3) returns mCourse_id.
        return mCategoryList.size() > index ? mCategoryList.get(index).id : mCourse_id;
    }
    TabPageIndicator mTabPageIndicator;
    ViewPager mViewPager;
    /**
     * Role symbol from Contants.ROLES_SYMBOL at the picked position; stays empty until the user
     * picks a role.
     */
    String mRole = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // The layout must be set first, because initTitle and initView look up views in it.
        // initIntent runs before initTitle because the title text is mCategory_name.
        setContentView(R.layout.activity_category);
        initIntent();
        initTitle();
        initView();
    }

    private void initIntent(){
        // getStringExtra returns null for any extra the caller did not put.
        mCategory_id = getIntent().getStringExtra(CATEGORY_ID);
        mCategory_name = getIntent().getStringExtra(CATEGORY_NAME);
        mCourse_id = getIntent().getStringExtra(COURSE_ID);
        mSeleted_id = getIntent().getStringExtra(SELETED_ID);
        // The same four values are logged at both debug and error level.
        Log.d(LOG_TAG, "cae_name:" + mCategory_name + " cou_id::" + mCourse_id +
        " mse_id:" + mSeleted_id + " mcate_id:" + mCategory_id);
        Log.e(LOG_TAG, "cae_name:" + mCategory_name + " cou_id::" + mCourse_id +
        " mse_id:" + mSeleted_id + " mcate_id:" + mCategory_id);
    }

    @Override
    public void initView() {
        // Hidden again in getCategoryList() or onError().
        setProgressDialogShow(true);

        mRightImg = (ImageView) $(R.id.title_right_img);
        mRightImg.setImageResource(R.drawable.icon_triangle_down);
        mRightImg.setVisibility(View.GONE);
        mRightImg.setOnClickListener(this);

        mRightTv = (TextView) $(R.id.title_right_tv);
        mRightTv.setVisibility(View.GONE);
        mRightTv.setOnClickListener(this);
        // The label starts at the first role, but mRole stays empty until a pick is made, so no
        // role reaches the fragments before then.
        mRightTv.setText(Contants.ROLES[0]);

        mTabPageIndicator = (TabPageIndicator) $(R.id.category_indicator);
        mViewPager = (ViewPager) $(R.id.category_viewpager);
        // Keeps up to three pages on each side of the current one alive, so nearby fragments
        // survive swiping.
        mViewPager.setOffscreenPageLimit(3);

        mMtitlePopupWindow = new MtitlePopupWindow(mActivity);
        // The click position indexes both ROLES and ROLES_SYMBOL, so the two arrays must stay in
        // the same order, with ROLES_SYMBOL at least as long.
        mMtitlePopupWindow.changeData(Arrays.asList(Contants.ROLES));
        mMtitlePopupWindow.setOnPopupWindowClickListener(new MtitlePopupWindow.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(int position) {
                mRightTv.setText(Contants.ROLES[position]);
                //选择角色后，通知所有科目页面
                mRole = Contants.ROLES_SYMBOL[position];
                // Notifies every page built so far; the second argument is always passed empty.
                for(int i = 0 ;  i < mCourseFragmentList.size() ;i ++){
                    mCourseFragmentList.get(i).setRoleName(mRole,"");
                }
            }
        });

        // Started last, after the pager and indicator are bound, because its success callback
        // getCategoryList uses them.
        mGetCategoryListPNet = new GetCategoryListPNet(mActivity , this);
        // The third argument is sent empty; the answer arrives in getCategoryList or onError.
        mGetCategoryListPNet.getData(mCategory_id ,mCourse_id , "");
    }

    private void initTitle(){
        ImageView back = (ImageView) findViewById(R.id.title_left_img);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) $(R.id.title_middle_tv);
        title.setText(mCategory_name);
    }

    @Override
    public void onClick(View v) {
        // The arrow image and the label open the same role popup, anchored under whichever view
        // was clicked.
        switch (v.getId()){
            case R.id.title_right_img:
                mMtitlePopupWindow.showAsDropDown(v);
                break;
            case R.id.title_right_tv:
                mMtitlePopupWindow.showAsDropDown(v);
                break;
        }
    }

    /**
     * The indicator is registered as the page-change listener in getCategoryList, but these
     * callbacks do nothing; switching pages is left to the indicator and the pager.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Each non-empty argument shows its own toast, so both can appear. The progress dialog
        // opened in initView is closed either way.
        if (!errorMsg.isEmpty()){
            ToastUtils.showLong(mActivity, "请求错误");
        }

        if (!errorString.isEmpty()){
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        setProgressDialogShow(false);
    }

    @Override
    public void getCategoryList(List<CategoryBean> cateList, List<CourseLiveBean> courseList) {
        // Sized from the response even when it is empty. With zero subjects no branch below
        // matches, no adapter is set and the progress dialog is only hidden.
        TITLES = new String[cateList.size()];
        setProgressDialogShow(false);
        if(cateList.size() > 0){
            // Only a non-empty response replaces the static list that subjectId reads.
            mCategoryList = cateList ;
            for(int i = 0 ; i < cateList.size() ; i ++){
                // Tab titles come from course_name in response order, so tab i matches
                // mCategoryList.get(i).
                TITLES[i] = cateList.get(i).course_name ;
            }
        }

        //判断有几个科目的Fragment，然后初始化
        if(1 == cateList.size()) {
            // Each branch pairs a fragment list of size N with TITLES of length N. The adapter
            // depends on those two sizes matching; past ten subjects only the first ten get a page.
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get1Fragment(), TITLES);
            // The adapter is set before the indicator is attached, because the indicator builds
            // its tabs from the pager's adapter.
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            // Example: mSeleted_id "2" opens the third tab. Integer.valueOf throws
            // NumberFormatException for a null or non-numeric value.
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(2 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get2Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(3 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get3Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(4 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get4Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(5== cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get5Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(6 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get6Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(7 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get7Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(8 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get8Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(9 == cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), get9Fragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }else if(10 <= cateList.size()) {
            CourseAdapter adapter = new CourseAdapter(
                    getSupportFragmentManager(), getXFragment(), TITLES);
            mViewPager.setAdapter(adapter);
            mTabPageIndicator.setViewPager(mViewPager);
            mTabPageIndicator.setOnPageChangeListener(this);
            mTabPageIndicator.setCurrentItem(Integer.valueOf(mSeleted_id));
            mTabPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paged loading of more courses is not handled here; the callback is empty.
     */
    @Override
    public void getMoreCategoryList(List<CourseLiveBean> courseList) {

    }

    /**
     * Each builder appends to mCourseFragmentList and returns that same list, so the adapter and
     * the role picker share it. Tab i gets its own class: Course1Fragment for the first tab,
     * Course2Fragment for the second, and so on.
     */
    private List<BaseFragment> get1Fragment() {

        mCourseFragmentList.add(new Course1Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get2Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get3Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get4Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get5Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());
        mCourseFragmentList.add(new Course5Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get6Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());
        mCourseFragmentList.add(new Course5Fragment());
        mCourseFragmentList.add(new Course6Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get7Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());
        mCourseFragmentList.add(new Course5Fragment());
        mCourseFragmentList.add(new Course6Fragment());
        mCourseFragmentList.add(new Course7Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get8Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());
        mCourseFragmentList.add(new Course5Fragment());
        mCourseFragmentList.add(new Course6Fragment());
        mCourseFragmentList.add(new Course7Fragment());
        mCourseFragmentList.add(new Course8Fragment());

        return mCourseFragmentList;
    }

    private List<BaseFragment> get9Fragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());
        mCourseFragmentList.add(new Course5Fragment());
        mCourseFragmentList.add(new Course6Fragment());
        mCourseFragmentList.add(new Course7Fragment());
        mCourseFragmentList.add(new Course8Fragment());
        mCourseFragmentList.add(new Course9Fragment());

        return mCourseFragmentList;
    }

    /**
     * CourseXFragment fills the tenth tab.
     */
    private List<BaseFragment> getXFragment() {

        mCourseFragmentList.add(new Course1Fragment());
        mCourseFragmentList.add(new Course2Fragment());
        mCourseFragmentList.add(new Course3Fragment());
        mCourseFragmentList.add(new Course4Fragment());
        mCourseFragmentList.add(new Course5Fragment());
        mCourseFragmentList.add(new Course6Fragment());
        mCourseFragmentList.add(new Course7Fragment());
        mCourseFragmentList.add(new Course8Fragment());
        mCourseFragmentList.add(new Course9Fragment());
        mCourseFragmentList.add(new CourseXFragment());

        return mCourseFragmentList;
    }

}
