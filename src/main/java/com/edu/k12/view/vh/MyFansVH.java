/*
 * Shows one follower row. newView inflates the layout and keeps its avatar and three text views.
 * updateView, called afterwards, casts the item to UserBean and copies the avatar, name, school
 * and live status into those views.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class MyFansVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	View.OnClickListener mListener;

	CircleImageView mAvatar;
	TextView mNameTv;
	TextView mSchoolTv;
	TextView mLiveStateTv;

	public MyFansVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_fans, null);
		mAvatar = (CircleImageView) mView.findViewById(R.id.item_tarento_avatar);
		mNameTv = (TextView) mView.findViewById(R.id.item_tarento_name);
		mSchoolTv = (TextView) mView.findViewById(R.id.item_tarento_schoole);
		mLiveStateTv = (TextView) mView.findViewById(R.id.item_tarento_store);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		UserBean ub = (UserBean) obj;
		// The avatar is loaded by Glide into a CircleImageView, using the context given at
		// construction.
		Glide.with(mContext).load(ub.avatar).into(mAvatar);
		mNameTv.setText(ub.user_name);
		mSchoolTv.setText(ub.school);
		mLiveStateTv.setText(ub.live_status);
	}

}
