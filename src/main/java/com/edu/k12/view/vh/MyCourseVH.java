/*
 * Builds and fills one row of the user's own course list from a CourseLiveBean, in the same
 * newView-then-updateView order as the other holders. The edit and delete buttons both get the
 * constructor's shared listener and the bound bean as tag. One handler must therefore tell the
 * buttons apart by view id and read the course from getTag(). The other views show text from the
 * bean, with a start-time suffix and a currency prefix added here.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class MyCourseVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	ImageView mAvatar;
	View.OnClickListener mListener;

	TextView mCourseNameTv;
	TextView mTitleTv;
	TextView mTimeTv;
	TextView mFeeTv;
	TextView mPeopleTv;
	TextView mStateTv;

	Button mEditBton;
	Button mDeleteBton;

	public MyCourseVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_me_course,
				null);
		mAvatar = (ImageView) mView.findViewById(R.id.item_one2one_avatar);
		mCourseNameTv = (TextView) mView.findViewById(R.id.course_name);
		mTitleTv = (TextView) mView.findViewById(R.id.item_one2one_name);
		mTimeTv = (TextView) mView.findViewById(R.id.item_one2one_time);
		mFeeTv = (TextView) mView.findViewById(R.id.item_one2one_fee);
		mPeopleTv = (TextView) mView.findViewById(R.id.item_one2one_people_num);
		mStateTv = (TextView) mView.findViewById(R.id.course_state);

		mEditBton = (Button) mView.findViewById(R.id.course_edit);
		mDeleteBton = (Button) mView.findViewById(R.id.course_delete);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		CourseLiveBean cb = (CourseLiveBean) obj;
		// Wiring is done per bind rather than in newView, so when the row is recycled the tag
		// always matches the bean now shown.
		mEditBton.setOnClickListener(mListener);
		mEditBton.setTag(cb);
		
		mDeleteBton.setOnClickListener(mListener);
		mDeleteBton.setTag(cb);
		
		Glide.with(mContext).load(cb.pic).into(mAvatar);
		mCourseNameTv.setText(cb.course_name);
		mTitleTv.setText(cb.name);
		// String concatenation turns a null start time into the text "null 开课" instead of
		// throwing.
		mTimeTv.setText(cb.service_start_time + " 开课");
		mFeeTv.setText("￥ " + cb.total_amount);
		mPeopleTv.setText(cb.type_text);
		mStateTv.setText(cb.status_text);

	}

}
