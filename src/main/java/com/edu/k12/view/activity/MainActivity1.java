/*
 * Builds a four-tab home screen on a FragmentTabHost. The tab host creates each fragment from its
 * class the first time its tab is chosen and switches between them, so this class only builds the
 * tab strip. Each tab gets its own indicator inflated from tab_indicator, with an icon and a
 * label, and the four tabs are tagged main, community, one2one and me.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.view.fragment.CommunityFragment;
import com.edu.k12.view.fragment.MainFragment;
import com.edu.k12.view.fragment.MeFragment;
import com.edu.k12.view.fragment.One2OneFragment;

@SuppressLint("InflateParams")
public class MainActivity1 extends BaseActivity {
	private FragmentTabHost mFragmentTabHost;
	private TextView mTabIndicatorMeHintTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_main);
		initView();
	}

	@Override
	public void initView() {
		// 初始化底部tab
		initTab();
	}

	/**
	 * 初始化底部Tab
	 */
	private void initTab() {
		mFragmentTabHost = (FragmentTabHost) $(R.id.main_tab_host);
		// setup must run before any addTab call, because FragmentTabHost needs its FragmentManager
		// and content container first.
		mFragmentTabHost.setup(this, getSupportFragmentManager(),
				R.id.main_tab_content);
		// Removes the divider lines between tab indicators.
		mFragmentTabHost.getTabWidget().setDividerDrawable(null);

		// 需求大厅
		View indicator = LayoutInflater.from(mActivity).inflate(
				R.layout.tab_indicator, null);
		ImageView indicatorIv = (ImageView) indicator
				.findViewById(R.id.tab_indicator_iv);
		indicatorIv.setImageResource(R.drawable.ic_tab_main);
		TextView indicatorTv = (TextView) indicator
				.findViewById(R.id.tab_indicator_tv);
		indicatorTv.setText("需求大厅");
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("main")
				.setIndicator(indicator), MainFragment.class, null);

		// 社区
		indicator = LayoutInflater.from(mActivity).inflate(
				R.layout.tab_indicator, null);
		indicatorTv = (TextView) indicator.findViewById(R.id.tab_indicator_tv);
		indicatorTv.setText("社区");
		indicatorIv = (ImageView) indicator.findViewById(R.id.tab_indicator_iv);
		indicatorIv.setImageResource(R.drawable.ic_tab_mana_order);
		mFragmentTabHost.addTab(
				mFragmentTabHost.newTabSpec("community").setIndicator(indicator),
				CommunityFragment.class, null);

		// 1对1
		indicator = LayoutInflater.from(mActivity).inflate(
				R.layout.tab_indicator, null);
		indicatorTv = (TextView) indicator.findViewById(R.id.tab_indicator_tv);
		indicatorTv.setText("1对1");
		indicatorIv = (ImageView) indicator.findViewById(R.id.tab_indicator_iv);
		indicatorIv.setImageResource(R.drawable.ic_tab_me_order);
		mFragmentTabHost.addTab(
				mFragmentTabHost.newTabSpec("one2one").setIndicator(indicator),
				One2OneFragment.class, null);

		// 个人中心
		indicator = LayoutInflater.from(mActivity).inflate(
				R.layout.tab_indicator, null);
		indicatorIv = (ImageView) indicator.findViewById(R.id.tab_indicator_iv);
		indicatorIv.setImageResource(R.drawable.ic_tab_person);
		indicatorTv = (TextView) indicator.findViewById(R.id.tab_indicator_tv);
		indicatorTv.setText("个人中心");
		// Only the me tab's hint text view is kept in a field, so it can be changed later without
		// searching the tab widget again.
		mTabIndicatorMeHintTv = (TextView) indicator
				.findViewById(R.id.tab_indicator_hint_tv);
		mFragmentTabHost.addTab(mFragmentTabHost.newTabSpec("me").setIndicator(
				indicator), MeFragment.class, null);
	}
}
