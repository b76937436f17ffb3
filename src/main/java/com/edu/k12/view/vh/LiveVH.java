/*
 * Binds one live-session row. newView inflates the item layout and caches its child views in
 * fields. updateView must run after it: it casts the bound object to LiveBean and fills those
 * views. The title text is the only child given a click listener, and it carries the bean as its
 * tag so the shared listener from the constructor can tell which session was tapped. The subject
 * label's background is picked by matching the course name exactly against a list of names, each
 * mapped to an entry of PublicArrayAndList.TEXTVIEW_BGS1.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.utils.PublicArrayAndList;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class LiveVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	ImageView mHotIconImg;
	TextView mHotTitleTv;
	TextView mHotCategoryTv;
	TextView mHotCourseTv;
	TextView mUserNameTv;
	TextView mSeePeopleTv;
	View.OnClickListener mListener;

	View v;

	public LiveVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		// Passing a null parent means the layout parameters of the XML root are not applied at
		// inflation; the class-level SuppressLint silences the matching lint warning.
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_school_hot,
				null);
		mHotIconImg = (ImageView) mView.findViewById(R.id.hot_icon);
		mHotTitleTv = (TextView) mView.findViewById(R.id.hot_title);
		mHotCategoryTv = (TextView) mView.findViewById(R.id.hot_category);
		mHotCourseTv = (TextView) mView.findViewById(R.id.hot_course);
		mUserNameTv = (TextView) mView.findViewById(R.id.user_name);
		mSeePeopleTv = (TextView) mView.findViewById(R.id.see_people_num_text);

		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		LiveBean lb = (LiveBean) obj;

		// Listener and tag are set again on every bind, so a reused row always hands the listener
		// the bean it currently shows.
		mHotTitleTv.setOnClickListener(mListener);
		mHotTitleTv.setTag(lb);

		// Glide is given the context stored at construction, not the one passed to updateView; the
		// pos and total parameters are not read.
		Glide.with(mContext).load(lb.cover_pic).into(mHotIconImg);
		mHotTitleTv.setText("主题：" + lb.title);
		mHotCategoryTv.setText(lb.category_name);

		mHotCourseTv.setText(lb.course_name);
		// Twelve subject names share five background entries, for example "化学" reuses index 0 just
		// like "语文". A name not in the list leaves whatever background the view already had.
		// equals is called on the literal, so a null course_name falls through every branch
		// without throwing.
		if ("语文".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[0]);
		} else if ("数学".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[1]);
		} else if ("英语".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[2]);
		} else if ("物理".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[3]);
		} else if ("生物".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[4]);
		} else if ("化学".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[0]);
		} else if ("地理".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[1]);
		} else if ("政治".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[2]);
		} else if ("历史".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[3]);
		} else if ("健康".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[3]);
		} else if ("舞蹈".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[4]);
		} else if ("美术".equals(lb.course_name)) {
			mHotCourseTv
					.setBackgroundResource(PublicArrayAndList.TEXTVIEW_BGS1[0]);
		}

		mUserNameTv.setText(lb.live_own);
		mSeePeopleTv.setText(lb.user_count);

	}

}
