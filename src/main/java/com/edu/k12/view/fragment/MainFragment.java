/*
 * Hosts the home screen: a three-page ViewPager with recommend, hot-city and newest tabs, plus
 * message and search icons. initView builds the child fragments, opens on the hot-city page and
 * asks VersionPNet for the server version, which answers through getVersionDetail or onError. Tab
 * taps move the pager and recolour the labels, and onPageSelected repeats that recolouring so
 * swipes keep the labels in step. The stored uid is read when the view is built and again on each
 * onResume, and it decides what the message icon opens.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.VersionBean;
import com.edu.k12.imp.IVersionUpdate;
import com.edu.k12.presenter.net.VersionPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.LiveActivity;
import com.edu.k12.view.activity.SearchActivity;
import com.edu.k12.view.activity.UpdateActivity;
import com.edu.k12.view.adapter.MainFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
		IVersionUpdate {

	private View mView;
	private ViewPager mViewPager;
	private TextView mRecommendTV, mHotCityTV, mNewTV;
	private ImageView mMessageImg, mSearchImg;
	List<Fragment> mList = new ArrayList<Fragment>();
	String mUid = "";
	/**
	 * Set to 0 on resume, on the hot-city tab and on page 1, and to 1 on the recommend and new
	 * tabs.
	 */
	int mGo2Where = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		SPUtils sp = new SPUtils(mActivity);
		// Re-read here so a login or logout made on another screen changes the message icon's
		// behaviour when the user comes back.
		mUid = sp.getUID();
		mGo2Where = 0;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_main, null);
		SPUtils sp = new SPUtils(mActivity);
		mUid = sp.getUID();
		initView();
	}

	@Override
	public void initView() {
		// 消息
		mMessageImg = (ImageView) mView.findViewById(R.id.main_message);
		mMessageImg.setOnClickListener(this);
		// 搜索
		mSearchImg = (ImageView) mView.findViewById(R.id.main_search);
		mSearchImg.setOnClickListener(this);

		// 推荐
		mRecommendTV = (TextView) mView.findViewById(R.id.main_recommend);
		mRecommendTV.setOnClickListener(this);
		// 热门城市
		mHotCityTV = (TextView) mView.findViewById(R.id.main_hot_city);
		mHotCityTV.setOnClickListener(this);
		// 最新上线
		mNewTV = (TextView) mView.findViewById(R.id.main_new);
		mNewTV.setOnClickListener(this);

		// pager
		mViewPager = (ViewPager) mView.findViewById(R.id.main_pager);

		// Insertion order fixes the page indices: 0 recommend, 1 hot city, 2 new, matching the
		// cases in onClick and onPageSelected.
		mList.add(new RecommandFragment());
		mList.add(new HotCityFragment());
		mList.add(new NewFragment());
		MainFragmentAdapter adapter = new MainFragmentAdapter(getChildFragmentManager(), mList);
		mViewPager.setAdapter(adapter);
		// Page 1 is the hot-city tab, so the screen opens on it.
		mViewPager.setCurrentItem(1);
		// A limit of 4 is more than the two neighbours any of three pages can have, so all three
		// fragments stay alive once created.
		mViewPager.setOffscreenPageLimit(4);// 缓存数据
		mViewPager.setOnPageChangeListener(this);
		// version update
		VersionPNet vp = new VersionPNet(mActivity, this);
		// Runs each time the view is built; the reply arrives in getVersionDetail or onError.
		vp.getVersion();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_message:
			// An empty uid opens LiveActivity; with a uid set only a toast is shown.
			if (mUid.isEmpty()) {
				Intent intent = new Intent(mActivity, LiveActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showLong(mContext, "进入消息列表");
			}

			break;
		case R.id.main_search:
			Intent intent = new Intent(mActivity, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.main_hot_city:
			// 热门城市
			mViewPager.setCurrentItem(1);
			mGo2Where = 0;
			// The selected tab label gets color_027aff and the other two get color_333333, the
			// same scheme onPageSelected applies.
			mRecommendTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mHotCityTV.setTextColor(mActivity.getResources().getColor(R.color.color_027aff));
			mNewTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			break;
		case R.id.main_recommend:
			mGo2Where = 1;
			// 推荐
			mViewPager.setCurrentItem(0);
			mRecommendTV.setTextColor(mActivity.getResources().getColor(R.color.color_027aff));
			mHotCityTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mNewTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			break;
		case R.id.main_new:
			mGo2Where = 1;
			mViewPager.setCurrentItem(2);
			mRecommendTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mHotCityTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mNewTV.setTextColor(mActivity.getResources().getColor(R.color.color_027aff));
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (position == 1) {
			mGo2Where = 0;
		}
		if (position == 0) {
			mRecommendTV.setTextColor(mActivity.getResources().getColor(R.color.color_027aff));
			mHotCityTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mNewTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));

		} else if (1 == position) {
			mRecommendTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mHotCityTV.setTextColor(mActivity.getResources().getColor(R.color.color_027aff));
			mNewTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
		} else if (2 == position) {
			mRecommendTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mHotCityTV.setTextColor(mActivity.getResources().getColor(R.color.color_333333));
			mNewTV.setTextColor(mActivity.getResources().getColor(R.color.color_027aff));
		}
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// Each non-empty message gets its own toast, so both can appear one after the other.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, errorMsg);
		}

		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, errorString);
		}
	}

	@Override
	public void getVersionDetail(VersionBean vb) {
		if (vb != null) {
			int code = Contants.versionCode(mActivity);
			Log.e(LOG_TAG, "code:" + code + " net_code:" + vb.version_code);
			// version_code arrives as text and is parsed here; for example, installed code 12 with
			// server "13" opens UpdateActivity carrying the bean, while "12" or lower does
			// nothing.
			int net_code = Integer.valueOf(vb.version_code);
			if (net_code > code) {
				// 跳转到下载页面
				Intent intent = new Intent(mActivity, UpdateActivity.class);
				intent.putExtra(UpdateActivity.VERSION_CONTENT, vb);
				startActivity(intent);
			}
		}

	}
}
