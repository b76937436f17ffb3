/*
 * Shows a teacher linked to an agency, with avatar, names, position and two action buttons whose
 * look follows the UserBean's is_auth value. Both buttons share one listener and carry the same
 * bean as their tag. A handler can therefore tell them apart only by the view's id. The views
 * cached by newView must exist before updateView runs.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * 
 * Description : 机构老师信息.
 */
@SuppressLint("InflateParams") 
public class AgencyTeacherVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	CircleImageView mAvatar;
	TextView mNameTv;
	TextView mAgencyNameTv;
	TextView mPositionTv;
	Button mRightBton;
	Button mLeftBton;
	
	public AgencyTeacherVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_agency_teacher, null);
		
		mAvatar = (CircleImageView) mView.findViewById(R.id.agency_teacher_avatar);
		mNameTv = (TextView) mView.findViewById(R.id.agency_teacher_name);
		mAgencyNameTv = (TextView) mView.findViewById(R.id.agency_teacher_agaency);
		mPositionTv = (TextView) mView.findViewById(R.id.agency_teacher_position);
		mRightBton = (Button) mView.findViewById(R.id.agency_teacher_right);
		mLeftBton = (Button) mView.findViewById(R.id.agency_teacher_left);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		UserBean ub = (UserBean) t;
		
		Glide.with(mContext).load(ub.avatar).error(R.drawable.avatar).into(mAvatar);
		mNameTv.setText(ub.teacher_name);
		mAgencyNameTv.setText(ub.agency_name);
		mPositionTv.setText(ub.position);
		
		// setOnClickListener makes a view clickable again, so it is called before the branches. In
		// the "1" and "2" cases, the later setClickable(false) on the right button wins. In the
		// "0" case, both buttons stay clickable.
		mRightBton.setOnClickListener(mListener);
		mRightBton.setTag(ub);
		mLeftBton.setOnClickListener(mListener);
		mLeftBton.setTag(ub);
		
		// Comparing from the literal side keeps a null is_auth from throwing. A value outside "0",
		// "1" and "2" changes no button state, so the buttons keep whatever an earlier bind of
		// this holder set.
		if("1".equals(ub.is_auth)){
			mRightBton.setVisibility(View.VISIBLE);
			mRightBton.setText("已通过");
			mRightBton.setBackgroundResource(R.drawable.color_1d88ff_bg2);
			mRightBton.setClickable(false);
			mLeftBton.setVisibility(View.GONE);
			mLeftBton.setText("通过");
			mLeftBton.setBackgroundResource(R.drawable.color_1d88ff_bg2);
		}else if("2".equals(ub.is_auth)){
			mRightBton.setText("未通过");
			mRightBton.setBackgroundResource(R.drawable.color_a0a0a0_bg);
			mRightBton.setClickable(false);
			mLeftBton.setVisibility(View.GONE);
			mLeftBton.setText("通过");
			mLeftBton.setBackgroundResource(R.drawable.color_1d88ff_bg2);
		}else if("0".equals(ub.is_auth)){
			mRightBton.setText("拒绝");
			mRightBton.setVisibility(View.VISIBLE);
			mRightBton.setBackgroundResource(R.drawable.color_a0a0a0_bg);
			mLeftBton.setText("通过");
			mLeftBton.setVisibility(View.VISIBLE);
			mLeftBton.setBackgroundResource(R.drawable.color_1d88ff_bg2);
			
		}
		
	}

}
