/*
 * Shows the signed-in user's profile page and sends each tapped entry to its screen. The user id
 * is read from SPUtils when the view is built and again on every resume. On resume, a user with no
 * id is sent to LoginActivity and the host is closed; otherwise GetUserInfoPNet is asked for the
 * profile. The presenter answers through getUserInfo, which fills the avatar, name, follower
 * counts and badge and keeps the UserBean for later taps, or through onError, which shows toasts.
 * Most taps check the cached uid first and open LoginActivity instead when it is empty.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.IGetUserInfo;
import com.edu.k12.presenter.net.GetUserInfoPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.FollowingActivity;
import com.edu.k12.view.activity.LoginActivity;
import com.edu.k12.view.activity.ModifyUserInfoWebViewActivity;
import com.edu.k12.view.activity.MyAgencyActivity;
import com.edu.k12.view.activity.MyFollowedActivity;
import com.edu.k12.view.activity.MyIncomeActivity;
import com.edu.k12.view.activity.MyMasonryActivity;
import com.edu.k12.view.activity.MyOrderActivity;
import com.edu.k12.view.activity.MyReleaseCourseActivity;
import com.edu.k12.view.activity.MyStoreActivity;
import com.edu.k12.view.activity.SettingActivity;
import com.edu.k12.view.activity.WebViewActivity;

/**
 * init inflates the layout with a null parent, which is what this lint suppression covers; the
 * layout params on the XML root are then dropped.
 */
@SuppressLint("InflateParams")
public class MeFragment extends BaseFragment implements IGetUserInfo, View.OnClickListener {

    TextView mNameText, mFollowingTv, mFollowedTv;
    ImageView mVImg;
    CircleImageView mAvatarImg;
    View mView;
    GetUserInfoPNet mGetUserInfoPNet;
    /**
     * Empty until read from SPUtils. Every login check in onClick and go2OtherActivity tests this
     * cached copy, which init and onResume refresh.
     */
    String uid = "";
    /**
     * Stays null until a getUserInfo callback brings a non-null user, so a tap before then puts a
     * null extra into the course and settings intents.
     */
    UserBean mUserBean = null;
    /**
     * Extra key under which the cached UserBean is sent to MyReleaseCourseActivity.
     */
    public final static String USER_INFO = "user_info";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before returning, since it inflates mView and sends the first profile
        // request.
        init();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id is read again on each resume, so a sign-in or sign-out done on another screen is
        // picked up when the user comes back here.
        SPUtils sp = new SPUtils(mActivity);
        uid = sp.getUID();
        if (TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(mActivity,
                    LoginActivity.class);
            startActivity(intent);
            // The host is finished after LoginActivity starts, so pressing back from login does
            // not return to this screen without an id.
            mActivity.finish();
        } else {
            // Refreshes the profile on every resume; the answer comes back through getUserInfo or
            // onError.
            mGetUserInfoPNet.getData(uid, "");
        }
    }

    public void init() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_me, null);
        SPUtils sp = new SPUtils(mActivity);
        uid = sp.getUID();
        initView();
    }

    public void initView() {
        mAvatarImg = (CircleImageView) mView.findViewById(R.id.me_avatar);
        mAvatarImg.setOnClickListener(this);
        mVImg = (ImageView) mView.findViewById(R.id.me_v);
        mNameText = (TextView) mView.findViewById(R.id.me_name);
        mFollowingTv = (TextView) mView.findViewById(R.id.me_focus_num);
        TextView following = (TextView) mView.findViewById(R.id.me_focus_text);
        following.setOnClickListener(this);
        mFollowedTv = (TextView) mView.findViewById(R.id.me_fans_num);
        TextView followed = (TextView) mView.findViewById(R.id.me_fans_text);
        followed.setOnClickListener(this);
        ImageView messageImg = (ImageView) mView.findViewById(R.id.me_message);
        messageImg.setOnClickListener(this);
        ImageView editImg = (ImageView) mView.findViewById(R.id.me_edit);
        editImg.setOnClickListener(this);
        RelativeLayout classLayout = (RelativeLayout) mView.findViewById(R.id.me_class_layout);
        classLayout.setOnClickListener(this);
        RelativeLayout moneyLayout = (RelativeLayout) mView.findViewById(R.id.me_money_layout);
        moneyLayout.setOnClickListener(this);
        RelativeLayout cityLayout = (RelativeLayout) mView.findViewById(R.id.me_city_layout);
        cityLayout.setOnClickListener(this);
        RelativeLayout storeLayout = (RelativeLayout) mView.findViewById(R.id.me_my_store_layout);
        storeLayout.setOnClickListener(this);
        RelativeLayout orderLayout = (RelativeLayout) mView.findViewById(R.id.me_my_order_layout);
        orderLayout.setOnClickListener(this);
        RelativeLayout levelLayout = (RelativeLayout) mView.findViewById(R.id.me_my_level_layout);
        levelLayout.setOnClickListener(this);
        RelativeLayout diamondLayout = (RelativeLayout) mView.findViewById(R.id.me_my_diamond_layout);
        diamondLayout.setOnClickListener(this);
        RelativeLayout settingLayout = (RelativeLayout) mView.findViewById(R.id.me_my_setting_layout);
        settingLayout.setOnClickListener(this);
        // The presenter keeps this fragment as its callback, so getUserInfo and onError are called
        // on it. It must exist before onResume calls getData, which holds because onCreateView
        // runs first.
        mGetUserInfoPNet = new GetUserInfoPNet(mActivity, this);
        mGetUserInfoPNet.getData(uid, "");


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Edit and avatar taps do the same thing. With no id they open login without finishing
            // the host, unlike onResume; with an id they open the profile-editing web page.
            case R.id.me_edit:
                if (TextUtils.isEmpty(uid)) {
                    intent = new Intent(mActivity,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, ModifyUserInfoWebViewActivity.class);
                    intent.putExtra(ModifyUserInfoWebViewActivity.URL_TAG, "http://h5.edu-portal.example/liveEducation/PersonalCenter/dataManagement.html");
                    startActivity(intent);
                }
                break;
            case R.id.me_avatar:
                if (TextUtils.isEmpty(uid)) {
                    intent = new Intent(mActivity,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity, ModifyUserInfoWebViewActivity.class);
                    intent.putExtra(ModifyUserInfoWebViewActivity.URL_TAG, "http://h5.edu-portal.example/liveEducation/PersonalCenter/dataManagement.html");
                    startActivity(intent);
                }
                break;
            // The follow and fan lists go through go2OtherActivity, which adds the same login
            // check.
            case R.id.me_focus_text:
                go2OtherActivity(FollowingActivity.class);
                break;
            case R.id.me_fans_text:
                go2OtherActivity(MyFollowedActivity.class);
                break;
            case R.id.me_class_layout:
                if (TextUtils.isEmpty(uid)) {
                    intent = new Intent(mActivity,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(mActivity,
                            MyReleaseCourseActivity.class);
                    // Sends the cached profile, which may still be null as noted on the field.
                    intent.putExtra(USER_INFO, mUserBean);
                    startActivity(intent);
                }
                break;
            // Income, level and settings open without the uid check that the other entries make.
            case R.id.me_money_layout:
                intent = new Intent(mActivity,
                        MyIncomeActivity.class);
                startActivity(intent);
                break;
            case R.id.me_city_layout:
                go2OtherActivity(MyAgencyActivity.class);
                break;
            case R.id.me_my_store_layout:
                go2OtherActivity(MyStoreActivity.class);
                break;
            case R.id.me_my_order_layout:
                go2OtherActivity(MyOrderActivity.class);
                break;
            case R.id.me_my_level_layout:
                intent = new Intent(mActivity, WebViewActivity.class);
                // The level screen is a web page whose address Contants builds from the ME_LEVEL
                // key.
                intent.putExtra(WebViewActivity.URL_TAG, Contants.getWebUrl(Contants.ME_LEVEL));
                startActivity(intent);
                break;
            case R.id.me_my_diamond_layout:
                go2OtherActivity(MyMasonryActivity.class);
                break;
            case R.id.me_my_setting_layout:
                intent = new Intent(mActivity, SettingActivity.class);
                // Uses SettingActivity's own key, not this class's USER_INFO.
                intent.putExtra(SettingActivity.USER_INFO, mUserBean);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Starts activityClass when a uid is cached and LoginActivity otherwise; neither branch
     * finishes the host.
     */
    private void go2OtherActivity(Class<?> activityClass) {
        if (TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(mActivity,
                    LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity,
                    activityClass);
            startActivity(intent);
        }
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }

    }

    @Override
    public void getUserInfo(UserBean user) {
        // A null user leaves every view and the cached bean as they were.
        if (user != null) {
            // Kept for the course and settings taps, which send it as an extra.
            mUserBean = user;
            //头像
            Glide.with(mActivity).load(mUserBean.avatar).into(mAvatarImg);
            //名字
            mNameText.setText(mUserBean.user_name);
            // Fans go to the followed view and follows to the following view, matching the me_fans
            // and me_focus ids wired in initView.
            mFollowedTv.setText(mUserBean.my_fans_count);
            mFollowingTv.setText(mUserBean.my_follow_count);
            // Only "0" hides the badge and only "1" shows it. Any other value, null included,
            // leaves its visibility unchanged.
            if ("0".equals(mUserBean.is_verify)) {
                mVImg.setVisibility(View.GONE);
            } else if ("1".equals(mUserBean.is_verify)) {
                mVImg.setVisibility(View.VISIBLE);
            }
        }

    }
}
