/*
 * The live-room screen. It reads a room bean from the intent and sets up a two-tab pager under the
 * video view. It then asks LiveDetailPNet for the room's details. INTENT_TAG picks the bean type:
 * "1" means an AgencyBean and "2" a LiveBean, and both are stored under the TAG key. initIntent
 * must run before initView, because initView takes the room id from whichever bean was read.
 * Replies arrive in getLiveDetail, which replaces only the beans that came back non-null.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.ILiveDetail;
import com.edu.k12.presenter.net.LiveDetailPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.CourseAdapter;
import com.edu.k12.view.fragment.BaseFragment;
import com.edu.k12.view.fragment.LiveIntroFragment;
import com.edu.k12.view.fragment.LiveRankingListFragment;
import com.tencent.av.opengl.ui.GLRootView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements ILiveDetail, View.OnClickListener {

    /**
     * Serves as the intent extra key for the serialized bean, not as a log tag.
     */
    public static String TAG = "LiveActivity";//Intent
    public static String INTENT_TAG = "Intent_LiveActivity";
    String mIntent_tag = "";

    //控件声明
    GLRootView mGLRootView;
    ImageView mBackImg;
    ImageView mPlayImg;
    ImageView mAllImg;
    ImageView mShareImg;
    ImageView mPoliceImg;
    ImageView mMoreImg;
    TabPageIndicator mTabPageIndicator;
    ViewPager mViewPager;

    /**
     * Tab titles in the same order as mFragmentList: intro first, ranking second.
     */
    String[] TITLES = {"简介", "排行榜"};
    CourseAdapter mCourseAdapter;
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

    //Bean
    AgencyBean mAgencyBean;
    LiveBean mLiveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_live);

        // The fragments must be in the list before initView hands it to CourseAdapter.
        mFragmentList.add(new LiveIntroFragment());

        mFragmentList.add(new LiveRankingListFragment());

        initIntent();
        initView();
    }

    private void initIntent() {

        mIntent_tag = getIntent().getStringExtra(INTENT_TAG);
        // Any other tag value leaves both beans null.
        if ("1".equals(mIntent_tag)) {
            mAgencyBean = (AgencyBean) getIntent().getSerializableExtra(TAG);
        } else if ("2".equals(mIntent_tag)) {
            mLiveBean = (LiveBean) getIntent().getSerializableExtra(TAG);
        }
    }

    @Override
    public void initView() {
        mGLRootView = $(R.id.live_video);

        mBackImg = $(R.id.live_back);
        mBackImg.setOnClickListener(this);

        mPlayImg = $(R.id.live_play);
        mPlayImg.setOnClickListener(this);

        mAllImg = $(R.id.live_all);
        mAllImg.setOnClickListener(this);

        mShareImg = $(R.id.live_share);
        mShareImg.setOnClickListener(this);

        mPoliceImg = $(R.id.live_police);
        mPoliceImg.setOnClickListener(this);

        mMoreImg = $(R.id.live_more);
        mMoreImg.setOnClickListener(this);

        mTabPageIndicator = $(R.id.live_indicator);
        mViewPager = $(R.id.live_viewpager);
        mCourseAdapter = new CourseAdapter(getSupportFragmentManager(), mFragmentList, TITLES);
        mViewPager.setAdapter(mCourseAdapter);
        // The indicator is bound only after the pager has its adapter, since setViewPager reads
        // the pages from that adapter.
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setVisibility(View.VISIBLE);

        LiveDetailPNet ldp = new LiveDetailPNet(mActivity, this);
        // With a tag other than "1" or "2", no detail request is sent.
        if ("1".equals(mIntent_tag)) {
            ldp.getData(mAgencyBean.id);
        } else if ("2".equals(mIntent_tag)) {
            ldp.getData(mLiveBean.id);
        }
    }

    @Override
    public void onError(String errorString, String errorMsg) {

        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }

        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }

        setProgressDialogShow(false);
    }

    @Override
    public void getLiveDetail(AgencyBean agencyBean, LiveBean liveBean) {

        // A null argument keeps the bean that came from the intent.
        if (agencyBean != null) {
            mAgencyBean = agencyBean;
        }

        if (liveBean != null){
            mLiveBean = liveBean;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
