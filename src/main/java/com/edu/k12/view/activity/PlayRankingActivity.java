/*
 * Reuses the introduction tab's screen, overriding only page() to load the ranking list.
 */
package com.edu.k12.view.activity;

import com.edu.k12.utils.Contants;

/**
 * 播放页的“排行榜”标签内容（网页）。与“简介”标签的做法相同，只是页面不同。
 */
public class PlayRankingActivity extends PlayIntrodutionActivity {

	@Override
	String page() {
		return Contants.RANKING_LIST;
	}
}
