/*
 * Reuses the group-home WebView screen for one post's detail page; pageUrl() builds the URL from
 * the comment_id extra instead of group_id.
 */
package com.edu.k12.view.activity;

import com.edu.k12.utils.Contants;

/**
 * 社区动态详情（网页）。打开方给出动态 id（COMMUNITY_COMMENT_ID）；页面与小组主页的做法相同。
 */
public class CommunityCommentWebViewActivity extends CommunityGroupWebViewActivity {
	public static String COMMUNITY_COMMENT_ID = "comment_id";

	@Override
	String pageUrl() {
		return Contants.getWebUrl(Contants.COMMUNITY_COMMENT) + "?type=1&uid=" + uid + "&comment_id="
				+ getIntent().getStringExtra(COMMUNITY_COMMENT_ID);
	}
}
