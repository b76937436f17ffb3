/*
 * Presents two message lists as pages of a ViewPager, with a two-button radio group acting as tabs
 * and a close text that finishes the activity. The fragments are added in init before initView
 * hands the list to the adapter, so page 0 is the friends list and page 1 the not-following list.
 * Tab checks and page selections drive each other, so the blue text and checked button follow the
 * visible page.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.view.adapter.AVMessageAdapter;
import com.edu.k12.view.fragment.AVFriendsWithFragment;
import com.edu.k12.view.fragment.AVNotFollowingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息（私信）界面
 */
public class AVMessageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    RadioGroup mRadioGroup;
    RadioButton mWithFriendBton;
    RadioButton mNotFollowingBton;
    ViewPager mViewPager;
    /**
     * List order fixes the page positions that both listeners below hard-code as 0 and 1.
     */
    List<Fragment> mFragmentList = new ArrayList<Fragment>();
    TextView mCloseTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_av_message);
        // Must run before initView, because the adapter is built from this list there.
        mFragmentList.add(new AVFriendsWithFragment());
        mFragmentList.add(new AVNotFollowingFragment());
        initView();
    }

    @Override
    public void initView() {
        mRadioGroup = (RadioGroup) $(R.id.av_mesage_radiogroup);
        mWithFriendBton = (RadioButton) $(R.id.av_mesage_with_friend);
        mNotFollowingBton = (RadioButton) $(R.id.av_mesage_not_following);
        mCloseTv = (TextView) $(R.id.av_message_close);
        mCloseTv.setOnClickListener(this);
        mViewPager = (ViewPager) $(R.id.av_message_viewpager);
        AVMessageAdapter adapter = new AVMessageAdapter(getSupportFragmentManager(), mFragmentList, mActivity);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        // Tapping a tab moves the pager; swiping the pager goes through onPageSelected, which
        // recolors the text and checks the page's radio button, so the checked state follows the
        // visible page.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When a swipe makes onPageSelected check a button this fires again, but it only
                // asks for the page already shown, so the two listeners settle rather than
                // bouncing.
                if (checkedId == R.id.av_mesage_with_friend) {
                    mWithFriendBton.setTextColor(getResources().getColor(R.color.color_027aff));
                    mNotFollowingBton.setTextColor(getResources().getColor(R.color.color_666666));
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.av_mesage_not_following) {
                    mWithFriendBton.setTextColor(getResources().getColor(R.color.color_666666));
                    mNotFollowingBton.setTextColor(getResources().getColor(R.color.color_027aff));
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Only the final selected page matters here, so scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    @Override
    public void onPageSelected(int position) {
        // Colors are set here too, so the highlight is correct even before the radio group reports
        // its change.
        if (position == 0) {
            mWithFriendBton.setTextColor(getResources().getColor(R.color.color_027aff));
            mNotFollowingBton.setTextColor(getResources().getColor(R.color.color_666666));
            mRadioGroup.check(R.id.av_mesage_with_friend);
        } else if (1 == position) {
            mWithFriendBton.setTextColor(getResources().getColor(R.color.color_666666));
            mNotFollowingBton.setTextColor(getResources().getColor(R.color.color_027aff));
            mRadioGroup.check(R.id.av_mesage_not_following);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onClick(View v) {
        // Only the close text is registered with this listener.
        switch (v.getId()) {
            case R.id.av_message_close:
                finish();
                break;
        }
    }
}
