/*
 * Serves pages straight from the caller's list, so the list must be complete before the pager asks
 * for items.
 */
package com.edu.k12.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves a fixed list of fragments, one page each, in list order.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> mList;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie within the list, or get throws IndexOutOfBoundsException.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
