package com.edu.k12.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.edu.k12.app.K12App;
import com.edu.k12.view.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdapter extends FragmentPagerAdapter {

    List<BaseFragment> mList = new ArrayList<>();
    /**
     * There are exactly four slots, one per page: categories past the fourth get no title (as they
     * get no page), and fewer leave the trailing slots null.
     */
    String[] TITLES = new String[4];


    public SchoolAdapter(FragmentManager fm, List<BaseFragment> mList) {
        super(fm);
        this.mList = mList;
        if (K12App.mCategoryList != null && K12App.mCategoryList.size() > 0) {
            for (int i = 0; i < K12App.mCategoryList.size() && i < TITLES.length; i++) {
                TITLES[i] = K12App.mCategoryList.get(i).category_name;
            }
        }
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
        // Wraps over all four slots, so titles past the loaded categories come back null.
        return TITLES[position % TITLES.length];
    }

}
