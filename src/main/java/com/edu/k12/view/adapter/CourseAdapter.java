/*
 * Supplies a pager with pages from a fixed fragment list and tab titles from a string array,
 * indexing both by position modulo their lengths.
 */
package com.edu.k12.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.k12.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends FragmentPagerAdapter {

    List<BaseFragment> mList = new ArrayList<>();
    String[] TITLES = null;


    public CourseAdapter(FragmentManager fm, List<BaseFragment> mList, String[] TITLES) {
        super(fm);
        this.mList = mList;
        this.TITLES = TITLES;
    }

    @Override
    public Fragment getItem(int index) {
        return mList.get(index % mList.size());
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles wrap on their own length: with three titles and four fragments, page 3 shows
        // title 0.
        return TITLES[position % TITLES.length];
    }

}
