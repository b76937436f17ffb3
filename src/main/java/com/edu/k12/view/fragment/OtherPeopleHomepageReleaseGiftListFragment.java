package com.edu.k12.view.fragment;

/**
 * 个人主页中个人发布的礼物列表
 */

public class OtherPeopleHomepageReleaseGiftListFragment extends BaseFragment {

}
