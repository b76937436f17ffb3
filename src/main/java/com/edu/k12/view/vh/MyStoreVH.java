/*
 * Binds one row of the user's store listing from a CourseLiveBean. The delete and edit buttons
 * receive the shared listener once, in newView. updateView only refreshes their tags with the
 * current bean, so the handler can find which course was hit. The edit button is hidden on every
 * bind, so delete is the only button a user can tap in a row.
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
public class MyStoreVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	View.OnClickListener mListener;

	ImageView mIconImg;
	TextView mTitleTv;
	TextView mTimeTv;
	TextView mFeeTv;
	TextView mStateTv;

	TextView mCourseNameTv;

	Button mOnlineStateBton;
	Button mDeleteBton;

	public MyStoreVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_my_store,
				null);
		mIconImg = (ImageView) mView.findViewById(R.id.item_one2one_avatar);
		mCourseNameTv = (TextView) mView.findViewById(R.id.course_name);
		mTitleTv = (TextView) mView.findViewById(R.id.item_one2one_name);
		mTimeTv = (TextView) mView.findViewById(R.id.item_one2one_time);
		mFeeTv = (TextView) mView.findViewById(R.id.item_one2one_fee);
		mStateTv = (TextView) mView.findViewById(R.id.item_one2one_people_num);

		mDeleteBton = (Button) mView.findViewById(R.id.course_delete);
		// Setting the listener once is enough because it never changes for this holder; only the
		// tag varies with the bound item.
		mDeleteBton.setOnClickListener(mListener);

		mOnlineStateBton = (Button) mView.findViewById(R.id.course_edit);
		mOnlineStateBton.setOnClickListener(mListener);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		CourseLiveBean cb = (CourseLiveBean) obj;
		Glide.with(mContext).load(cb.pic).into(mIconImg);
		mCourseNameTv.setText(cb.course_name);
		mTimeTv.setText(cb.service_start_time + "开课");
		mTitleTv.setText(cb.name);
		mFeeTv.setText("￥" + cb.total_amount);
		mStateTv.setText(cb.type_text);

		mDeleteBton.setTag(cb);
		mOnlineStateBton.setTag(cb);
		
		// The button is hidden after its tag is set; GONE also removes the space it would take in
		// the layout.
		mOnlineStateBton.setVisibility(View.GONE);
	}

}
