/*
 * Hosts two child pages, a "me" list and a "find" list, in a ViewPager and keeps a two-button
 * radio group in step with it. onCreateView calls init, which inflates the layout, refills the
 * page list and hands over to initView. initView wires the radio group, then builds a
 * CourseAdapter on the child fragment manager from the page list and TITLES. Checking a button
 * styles both buttons and moves the pager; selecting a page restyles the buttons to match.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.edu.k12.R;
import com.edu.k12.view.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对一课程
 */
@SuppressLint("InflateParams")
public class One2OneFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init rebuilds mView on each call, so each new view gets a fresh layout and fresh child
		// fragments.
		init();
		return mView;
	}

	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_one2one, null);
		// List order fixes page indexes: page 0 is the "me" tab and page 1 the "find" tab,
		// matching the radio ids and the TITLES order. A view built again starts from an empty list.
		mFragmentList.clear();
		mFragmentList.add(new One2OneMeFragment());
		mFragmentList.add(new One2OneFindFragment());
		initView();
	}

	@Override
	public void initView() {
		mRadioGroup = (RadioGroup) mView.findViewById(R.id.one2one_button);
		mMeRadioButton = (RadioButton) mView.findViewById(R.id.one2one_me);
		mFindRadioButton = (RadioButton) mView.findViewById(R.id.one2one_find);
		// The listener is set before mViewPager is assigned; a check change before the pager is
		// looked up below would hit a null pager.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The checked button gets white text on the filled background and the
						// other gets dark text on a transparent one; the pager index set here must
						// match the page list order.
						if (checkedId == R.id.one2one_me) {
							mMeRadioButton.setTextColor(mActivity
									.getResources().getColor(R.color.white));
							mMeRadioButton
									.setBackgroundResource(R.drawable.color_027aff_bg2);

							mFindRadioButton.setTextColor(mActivity
									.getResources().getColor(
											R.color.color_333333));
							mFindRadioButton
									.setBackgroundResource(R.color.trans);
							mViewPager.setCurrentItem(0);
						} else if (checkedId == R.id.one2one_find) {
							mMeRadioButton.setTextColor(mActivity
									.getResources().getColor(
											R.color.color_333333));
							mMeRadioButton.setBackgroundResource(R.color.trans);

							mFindRadioButton.setTextColor(mActivity
									.getResources().getColor(R.color.white));
							mFindRadioButton
									.setBackgroundResource(R.drawable.color_027aff_bg2);
							mViewPager.setCurrentItem(1);
						}
					}
				});
		// viewpager
		mViewPager = (ViewPager) mView.findViewById(R.id.one2one_viewpager);
		// The child fragment manager is used because the pages live inside this fragment; TITLES
		// is passed with the page list, so both must keep the same length and order.
		CourseAdapter adapter = new CourseAdapter(getChildFragmentManager(),
				mFragmentList, TITLES);
		mViewPager.setAdapter(adapter);
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Repeats the radio listener's styling by page index but does not change
						// which radio is checked, so a swipe updates only the look of the buttons.
						if (position == 0) {
							mMeRadioButton.setTextColor(mActivity
									.getResources().getColor(R.color.white));
							mMeRadioButton
									.setBackgroundResource(R.drawable.color_027aff_bg2);

							mFindRadioButton.setTextColor(mActivity
									.getResources().getColor(
											R.color.color_333333));
							mFindRadioButton
									.setBackgroundResource(R.color.trans);
						} else if (1 == position) {
							mMeRadioButton.setTextColor(mActivity
									.getResources().getColor(
											R.color.color_333333));
							mMeRadioButton.setBackgroundResource(R.color.trans);

							mFindRadioButton.setTextColor(mActivity
									.getResources().getColor(R.color.white));
							mFindRadioButton
									.setBackgroundResource(R.drawable.color_027aff_bg2);
						}
					}

					// Scroll progress and state changes need no handling; only the final selected
					// page drives the styling.
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}

	List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	RadioButton mMeRadioButton;
	RadioButton mFindRadioButton;
	ViewPager mViewPager;
	RadioGroup mRadioGroup;
	/**
	 * Tab titles in page order: index 0 for the "me" page, index 1 for the "find" page.
	 */
	String[] TITLES = { "我的", "找课" };
	View mView;
}
