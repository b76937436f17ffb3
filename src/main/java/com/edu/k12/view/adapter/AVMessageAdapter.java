package com.edu.k12.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the live-room message screen (friends / not following). It has no titles: the screen's
 * radio buttons act as the tabs.
 */
public class AVMessageAdapter extends FragmentPagerAdapter {

    List<Fragment> mList;
    Context mContext;

    public AVMessageAdapter(FragmentManager fm, List<Fragment> list, Context context) {
        super(fm);
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // position indexes the list directly, so the list order is the page order.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // FragmentPagerAdapter keeps the fragments it has created by position, so replacing a list
        // entry later may not change what a page shows.
        return mList.size();
    }
}
