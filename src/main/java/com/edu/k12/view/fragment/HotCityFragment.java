/*
 * Builds a tabbed pager of school-level pages. initView makes one child page per entry in
 * K12App.mCategoryList, capped at four, feeds them to a SchoolAdapter on the pager and binds the
 * TabPageIndicator to that pager. Page-change events arrive through the indicator, but all three
 * callbacks are empty.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.k12.R;
import com.edu.k12.app.K12App;
import com.edu.k12.cusview.NoScrollViewPager;
import com.edu.k12.view.adapter.SchoolAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Needed because init inflates with a null parent, so the layout root's params are not resolved
 * against the container.
 */
@SuppressLint("InflateParams")
public class HotCityFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {

	TabPageIndicator mTabPageIndicator;
	NoScrollViewPager mViewPager;
	protected static int mCategory_id = 0;
	View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.item_main, null);
		initView();
	}

	public void initView() {
		mTabPageIndicator = (TabPageIndicator) mView
				.findViewById(R.id.main_item_indicator);
		mViewPager = (NoScrollViewPager) mView.findViewById(R.id.main_item_pager);
		// 给ViewPager设置适配器
		SchoolAdapter fragmentAdapter = new SchoolAdapter(
				getChildFragmentManager(), getFragmentList(K12App.mCategoryList
						.size()));
		// The adapter uses the child fragment manager, so the pages belong to this fragment; their
		// count is fixed from the category list size at this moment.
		mViewPager.setAdapter(fragmentAdapter);
		// 将ViewPager和TabPageIndicator绑定
		mTabPageIndicator.setViewPager(mViewPager);
		// The listener is set on the indicator rather than the pager, because once bound the
		// indicator takes the pager's page-change listener and forwards the events.
		mTabPageIndicator.setOnPageChangeListener(this);
		// There are at most four pages and the limit of four applies on each side, so every page
		// stays alive once created instead of being rebuilt on swipe.
		mViewPager.setOffscreenPageLimit(4);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	// 按分类数量创建对应的页面
	private List<BaseFragment> getFragmentList(int num) {
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		// Pages are added in the fixed order primary, middle, high, art. For example, a size of 3
		// gives three tabs, 6 still gives four, and 0 gives an empty list.
		if (1 == num) {
			fragmentList.add(new PrimarySchoolFragment());
		} else if (2 == num) {
			fragmentList.add(new PrimarySchoolFragment());
			fragmentList.add(new MiddleSchoolFragment());
		} else if (3 == num) {
			fragmentList.add(new PrimarySchoolFragment());
			fragmentList.add(new MiddleSchoolFragment());
			fragmentList.add(new HighSchoolFragment());
		} else if (4 <= num) {
			fragmentList.add(new PrimarySchoolFragment());
			fragmentList.add(new MiddleSchoolFragment());
			fragmentList.add(new HighSchoolFragment());
			fragmentList.add(new ArtFragment());
		}
		return fragmentList;
	}
}
