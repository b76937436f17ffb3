/*
 * Hosts three guide fragments in a ViewPager through CourseAdapter. init fills the fragment list
 * and then calls initView, which attaches the adapter, so the pager always gets the full list.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.edu.k12.R;
import com.edu.k12.view.adapter.CourseAdapter;
import com.edu.k12.view.fragment.BaseFragment;
import com.edu.k12.view.fragment.LeadFragment1;
import com.edu.k12.view.fragment.LeadFragment2;
import com.edu.k12.view.fragment.LeadFragment3;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：三张引导图，最后一张点击进入主页（由 LeadFragment3 完成跳转并关闭本页）。
 */
public class SplashActivity extends BaseActivity {

	ViewPager mViewPager;
	List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_splash);
		// The order of adds is the page order: LeadFragment1 is page 0 and LeadFragment3 is page
		// 2.
		mFragmentList.add(new LeadFragment1());
		mFragmentList.add(new LeadFragment2());
		mFragmentList.add(new LeadFragment3());
		initView();
	}

	@Override
	public void initView() {
		mViewPager = $(R.id.splash_viewpager);
		// No page titles: nothing shows an indicator over the guide pages.
		CourseAdapter adapter = new CourseAdapter(getSupportFragmentManager(), mFragmentList, null);
		mViewPager.setAdapter(adapter);
	}
}
