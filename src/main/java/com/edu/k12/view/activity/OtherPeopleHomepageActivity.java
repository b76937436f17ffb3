/*
 * Shows another user's profile. The viewed user's id comes from the intent extra and the current
 * user's id from SPUtils, and both go into a GetUserInfoPNet request. getUserInfo then fills the
 * header and keeps the returned UserBean. Two fragments sit in a ViewPager that the tab layouts
 * switch between. Tapping left_following_layout sends a FocusPNet request, and onSuccess flips the
 * stored follow_status between "0" and "2" and redraws the follow button.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.IGetUserInfo;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.FocusPNet;
import com.edu.k12.presenter.net.GetUserInfoPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.MainFragmentAdapter;
import com.edu.k12.view.fragment.OtherPeopleHomepageReleaseCourseFragment;
import com.edu.k12.view.fragment.OtherPeopleHomepageReleaseLiveHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class OtherPeopleHomepageActivity extends BaseActivity implements
        ISuccess, ViewPager.OnPageChangeListener, IGetUserInfo, View.OnClickListener {
    /**
     * Filled in initIntent; initView builds the pager adapter from it, so init must call
     * initIntent first.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    ViewPager mViewPager;
    /*
    用户信息
     */
    CircleImageView mAvatar;
    ImageView mMoreImg, mVImg, mSexImg, mFollowImg;
    TextView mNameTv, mAgencyNameTv, mFollowingTv, mFollowedTv, mFollowTv;

    public static final String USER_INFO = "user_info";

    /**
     * Static, so all instances share these ids and each new instance overwrites them in
     * initIntent.
     */
    public static String uid = "";
    public static String to_uid = "";

    GetUserInfoPNet mGetUserInfoPNet;

    /**
     * Holds the profile from the latest non-null getUserInfo callback; onSuccess reads and changes
     * its follow_status.
     */
    UserBean mUserBean = null;

    boolean isFollow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_people_homepage_other);
        // Must run before initView, which needs the fragment list and the two ids.
        initIntent();
        initView();
    }

    /*
    初始化Intent
     */
    private void initIntent() {
        // The USER_INFO extra carries the viewed user's id string; without the extra this is null.
        to_uid = getIntent().getStringExtra(USER_INFO);

        SPUtils sp = new SPUtils(mActivity);
        uid = sp.getUID();

        mFragmentList.add(new OtherPeopleHomepageReleaseCourseFragment());
        mFragmentList.add(new OtherPeopleHomepageReleaseLiveHistoryFragment());
    }

    @Override
    public void initView() {
        RelativeLayout classLayout = $(R.id.me_class_layout);
        classLayout.setOnClickListener(this);
        RelativeLayout moneyLayout = $(R.id.me_money_layout);
        moneyLayout.setOnClickListener(this);
        RelativeLayout cityLayout = $(R.id.me_city_layout);
        cityLayout.setOnClickListener(this);
        LinearLayout mFollowLayout = $(R.id.left_following_layout);
        mFollowLayout.setOnClickListener(this);
        LinearLayout rightFollowingLayout = $(R.id.right_following_layout);
        rightFollowingLayout.setOnClickListener(this);
        ImageView mMsgImg = $(R.id.me_message);
        mMsgImg.setOnClickListener(this);

        mMoreImg = $(R.id.me_edit);

        mAvatar = $(R.id.me_avatar);

        mVImg = $(R.id.me_v);

        mNameTv = $(R.id.me_name);

        mSexImg = $(R.id.me_sex);

        mFollowedTv = $(R.id.me_fans_num);

        mFollowingTv = $(R.id.me_focus_num);

        mAgencyNameTv = $(R.id.v_agency);

        mFollowTv = $(R.id.follow_text);
        mFollowImg = $(R.id.follow_icon);

        mViewPager = $(R.id.other_pagehoe_viewpager);
        // The page-change callbacks further down are empty, so paging has no side effects here.
        mViewPager.setOnPageChangeListener(this);
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(adapter);

        mGetUserInfoPNet = new GetUserInfoPNet(mActivity, this);
        // The answer comes back through getUserInfo, or through onError on failure.
        mGetUserInfoPNet.getData(uid, to_uid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_message:
                finish();
                break;
            case R.id.me_class_layout:
                // Each tab layout selects a pager index; me_message closes the screen instead.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.me_money_layout:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.me_city_layout:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.left_following_layout:
                // FocusPNet reports back through onSuccess or onError on this activity.
                FocusPNet focus = new FocusPNet(mActivity, this);
                // The follow request's second argument depends on role: "1" when the viewed user's
                // role is "j", otherwise "0". mUserBean stays null until getUserInfo has run, and
                // until then a tap does nothing.
                if (mUserBean == null) {
                    break;
                }
                if ("j".equals(mUserBean.role)) {
                    focus.getData(mUserBean.id, "1");
                } else {
                    focus.getData(mUserBean.id, "0");
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Shows the server message as it is, and adds a network toast when errorString is
        // non-empty. Nothing else on screen is reset.
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "" + errorMsg);
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }
    }

    @Override
    public void getUserInfo(UserBean user) {
        Log.d(LOG_TAG, "info::" + user);
        if (user != null) {
            mUserBean = user;

            Glide.with(mActivity).load(mUserBean.avatar).into(mAvatar);

            // A value of "1" sets the badge image and "0" hides it; any other value leaves the
            // badge as the layout defines it.
            if ("1".equals(mUserBean.is_verify)) {
                mVImg.setImageResource(R.drawable.icon_v);
            } else if ("0".equals(mUserBean.is_verify)) {
                mVImg.setVisibility(View.GONE);
            }

            mNameTv.setText(mUserBean.user_name);

            if (!TextUtils.isEmpty(mUserBean.sex) & "f".equals(mUserBean.sex)) {
                mSexImg.setVisibility(View.GONE);
                mSexImg.setImageResource(R.drawable.icon_woman);
            } else if (!TextUtils.isEmpty(mUserBean.sex) & "m".equals(mUserBean.sex)) {
                mSexImg.setVisibility(View.GONE);
                mSexImg.setImageResource(R.drawable.icon_man);
            } else {
                mSexImg.setVisibility(View.GONE);
            }

            // A non-empty name is shown after the agency label; otherwise the label reads as not
            // verified.
            if (!TextUtils.isEmpty(mUserBean.name)) {
                mAgencyNameTv.setText("机构认证：" + mUserBean.name);
            } else {
                mAgencyNameTv.setText("机构认证：未认证");
            }

            mFollowingTv.setText(mUserBean.my_follow_count);
            mFollowedTv.setText(mUserBean.my_fans_count);

            // A status of "0" means not followed and shows the add icon with the follow label. A
            // status of "1" or "2" hides the icon and shows the followed label. Any other value
            // leaves the button untouched.
            if ("0".equals(mUserBean.follow_status)) {
                mFollowImg.setVisibility(View.VISIBLE);
                mFollowImg.setImageResource(R.drawable.icon_add_agency);
                mFollowTv.setText("关注");
            } else if ("1".equals(mUserBean.follow_status)
                    || "2".equals(mUserBean.follow_status)) {
                mFollowImg.setVisibility(View.GONE);
                mFollowTv.setText("已关注");
            }
        }
    }

    @Override
    public void onSuccess(boolean isSuccess) {
        // Flips the stored state to match the request that just succeeded. Example: a status of
        // "1" becomes "0" and shows the add icon, and the next success turns it into "2" and shows
        // the followed label. Only a true result changes anything.
        if (isSuccess) {
            Log.d(LOG_TAG,"is::"+isSuccess);
            if ("0".equals(mUserBean.follow_status)) {
                mFollowImg.setVisibility(View.GONE);
                mFollowImg.setImageResource(R.drawable.icon_each_other);
                mFollowTv.setText("已关注");
                mUserBean.follow_status = "2";
            } else if ("2".equals(mUserBean.follow_status)
                    || "1".equals(mUserBean.follow_status)) {
                mUserBean.follow_status = "0";
                mFollowImg.setVisibility(View.VISIBLE);
                mFollowImg.setImageResource(R.drawable.icon_add_agency);
                mFollowTv.setText("关注");
            }
        }

    }
}
