/*
 * Agency home page: a header with avatar, name, follower counts, a verification badge and a follow
 * button, above three tabbed fragments. The AgencyBean from the intent fills the badge at once,
 * then PersonalHomepagePNet fetches fresh details into getAgencyDetail, which replaces the bean
 * and redraws the header. A follow click sends a request whose success flips the button label
 * based on isFollow. When the server reports is_show as "1", the edit button and a review-status
 * notice appear, and the notice slides down, fades and is hidden.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.IPay;
import com.edu.k12.imp.IPersonalHomePage;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.FocusPNet;
import com.edu.k12.presenter.net.PersonalHomepagePNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.CourseAdapter;
import com.edu.k12.view.fragment.BaseFragment;
import com.edu.k12.view.fragment.PersonalPageIntroFragment;
import com.edu.k12.view.fragment.PersonalPageLivingFragment;
import com.edu.k12.view.fragment.PersonalPageServiceFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构主页界面
 */
public class AgencyHomepageActivity extends BaseActivity implements IPay, ISuccess,
        IPersonalHomePage, View.OnClickListener {
    public static final String TAG = "AgencyHomepageActivity";
    /**
     * Static, so each new instance's initIntent overwrites the bean and AGENCY_ID, and the values
     * stay after this screen closes.
     */
    public static AgencyBean mAgencyBean;
    public static List<LiveBean> mLiveList = new ArrayList<LiveBean>();
    public static final String IS_EDIT = "is_edit";

    public static String AGENCY_ID = "";

    CircleImageView mAvatarImg;
    ImageView mBackImg, mVerImg, mEditImg;
    Button mFollowedBton;
    TextView mNameTv, mFollowingTv, mFollowedTv, mNoticeTv;
    ViewPager mViewPager;
    TabPageIndicator mTabPageIndicator;

    PersonalHomepagePNet mPersonalHomepagePNet;
    CourseAdapter mCourseAdapter;

    String mSignature = "";
    String is_edit = "";
    /**
     * Tab titles by position; their order must match the fragments added in initIntent: live,
     * intro, service.
     */
    String[] TITLES = new String[] {"直播", "简介", "服务"};
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    /**
     * Mirrors the follow button label; set from the server's is_follow and flipped in onSuccess.
     */
    boolean isFollow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_personal_homepage);
        initIntent();
        initView();
    }

    private void initIntent() {
        // TAG doubles as the extra key, and the bean extra must be present, since its agency_id is
        // read on the next lines.
        mAgencyBean = (AgencyBean) getIntent().getSerializableExtra(TAG);
        is_edit = getIntent().getStringExtra(IS_EDIT);
        AGENCY_ID = mAgencyBean.agency_id;
        // Fragments are added here, before initView builds CourseAdapter from this list.
        mFragmentList.add(new PersonalPageLivingFragment());
        mFragmentList.add(new PersonalPageIntroFragment());
        mFragmentList.add(new PersonalPageServiceFragment());
    }

    @Override
    public void initView() {
        setProgressDialogShow(true);
        mNoticeTv = (TextView) $(R.id.notice_tv);
        mBackImg = (ImageView) $(R.id.personal_homepage_back);
        mBackImg.setOnClickListener(this);
        mEditImg = (ImageView) $(R.id.personal_homepage_edit);
        mEditImg.setOnClickListener(this);
        mAvatarImg = (CircleImageView) $(R.id.personal_homepage_avatar);
        mVerImg = (ImageView) $(R.id.personal_homepage_v);
        mNameTv = (TextView) $(R.id.personal_homepage_name);
        mFollowedBton = (Button) $(R.id.personal_homepage_followed_bton);
        mFollowedBton.setOnClickListener(this);
        mFollowingTv = (TextView) $(R.id.personal_homepage_following);
        mFollowedTv = (TextView) $(R.id.personal_homepage_followed);

        mViewPager = (ViewPager) $(R.id.personal_homepage_pager);
        mTabPageIndicator = (TabPageIndicator) $(R.id.personal_homepage_indicator);

        // A limit of 3 is more than the 2 neighbours three tabs can have, so no fragment is
        // destroyed when switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mCourseAdapter = new CourseAdapter(getSupportFragmentManager(),
                mFragmentList, TITLES);
        mViewPager.setAdapter(mCourseAdapter);
        mTabPageIndicator.setViewPager(mViewPager, 0);
        mTabPageIndicator.setVisibility(View.VISIBLE);

        mPersonalHomepagePNet = new PersonalHomepagePNet(mActivity, this);
        // Details arrive in getAgencyDetail; until then the badge below reflects the intent's
        // bean.
        mPersonalHomepagePNet.getData(mAgencyBean.agency_id);
        // 1- 是v 0-不是
        if ("0".equals(mAgencyBean.is_verify)) {
            mVerImg.setVisibility(View.GONE);
        } else if ("1".equals(mAgencyBean.is_verify)) {
            mVerImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_homepage_back:
                finish();
                break;
            case R.id.personal_homepage_edit:
                Intent intent = new Intent(mActivity, EditAgencyActivity.class);
                intent.putExtra(EditAgencyActivity.TAG, mAgencyBean);
                startActivity(intent);
                break;
            case R.id.personal_homepage_followed_bton:
                setProgressDialogShow(true);
                FocusPNet fp = new FocusPNet(mActivity, this);
                // Sends the bean's id rather than agency_id, with the same "1" whether or not the
                // user already follows; the label change happens in onSuccess.
                fp.getData(mAgencyBean.id, "1");
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(String errorString, String errorMsg) {
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查一下网络");
            Log.e(TAG, "error_home:" + errorString);
        }
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }
        setProgressDialogShow(false);
    }

    /**
     * 数据请求成功
     * is_show 是否显示 0-不显示 1-显示
     */
    @Override
    public void getAgencyDetail(AgencyBean agency, List<LiveBean> list) {
        Log.e(LOG_TAG,"agency_homepage::"+agency);
        setProgressDialogShow(false);
        if (agency !=null) {
            // Replacing the bean means a later edit click passes the server's version to
            // EditAgencyActivity.
            mAgencyBean = agency;
            Glide.with(mActivity).load(mAgencyBean.pic).into(mAvatarImg);
            mNameTv.setText(agency.name);
            mFollowedTv.setText(agency.fans_count);
            mFollowingTv.setText(agency.follow_count);
            // is_follow is parsed with Integer.valueOf, which throws on non-numeric text: 0 shows
            // the follow label, 1 or 2 show the followed label, and any other number leaves the
            // button unchanged.
            if ((agency.is_follow!=null)&&(Integer.valueOf(agency.is_follow) == 0)) {
                mFollowedBton.setText("关注");
                isFollow = false;
            } else if ((agency.is_follow!=null)&&(1 == Integer.valueOf(agency.is_follow))) {
                mFollowedBton.setText("已关注");
                isFollow = true;
            }else if ((agency.is_follow!=null)&&(2 == Integer.valueOf(agency.is_follow))) {
                mFollowedBton.setText("已关注");
                isFollow = true;
            }
            // 0-不是v 1-是V
            if (Integer.valueOf(agency.is_verify) == 0) {
                mVerImg.setVisibility(View.GONE);
            } else if (1 == Integer.valueOf(agency.is_verify)) {
                mVerImg.setVisibility(View.VISIBLE);
            }
            // is_show "1" reveals the notice and edit button; "0" hides both, and any other value
            // leaves them as they were.
            if (mAgencyBean.is_show.equals("0")) {
                mNoticeTv.setVisibility(View.GONE);
                mEditImg.setVisibility(View.GONE);
            } else if (mAgencyBean.is_show.equals("1")) {
                mNoticeTv.setVisibility(View.VISIBLE);
                mEditImg.setVisibility(View.VISIBLE);
                if ("1".equals(mAgencyBean.is_verify)) {
                    mNoticeTv.setText("已通过审核");
                } else if ("0".equals(mAgencyBean.is_verify)) {
                    // Only the failed case recolours the notice background; the passed case keeps
                    // the layout's colour.
                    mNoticeTv.setBackgroundColor(getResources().getColor(R.color.color_f15b33));
                    mNoticeTv.setText("审核未通过");
                }
                startAnimation();
            }
        }
    }

    /**
     * 关注成功
     */
    @Override
    public void onSuccess(boolean isSuccess) {
        // The flip happens only after the request succeeds, so a failed request leaves label and
        // isFollow in step with each other.
        if (isSuccess) {
            if (isFollow) {
                mFollowedBton.setText("关注");
                isFollow = false;
            }else{
                mFollowedBton.setText("已关注");
                isFollow = true;
            }
        }
        setProgressDialogShow(false);
    }

    @Override
    public void pay(boolean isSuccess, OrderBean order) {
        if (isSuccess) {
            mNoticeTv.setText("已通过审核");
        } else {
            mNoticeTv.setText("审核未通过");
        }
    }

    private void startAnimation() {
        // The translation moves the notice 150 pixels down over 4000 ms, while the fade ends at
        // 500 ms, so the notice is invisible for its last 3500 ms of travel.
        TranslateAnimation trans = new TranslateAnimation(0, 0, 0, 150);
        trans.setDuration(4 * 1000);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(500);

        // false lets each animation keep its own interpolator instead of sharing one from the set.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(trans);
        set.addAnimation(alpha);

        mNoticeTv.startAnimation(set);
        // The listener is attached after start, which still works because the end callback comes
        // 4000 ms later.
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter the view snaps back when the animation ends, so hiding it
                // keeps the notice from reappearing.
                mNoticeTv.setVisibility(View.GONE);
            }
        });
    }
}
