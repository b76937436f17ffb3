/*
 * Shows an agency a teacher belongs to, together with that teacher's avatar, job title and intro,
 * all from one AgencyBean. newView inflates the row, caches its views and attaches the click
 * listener to the edit text once. updateView tags the edit text with the current bean, then fills
 * the text, the images and the verified badge.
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
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * 
 * Description : 来自机构的老师.
 */
@SuppressLint("InflateParams") 
public class IFromAgencyVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	ImageView mTeacherAvatarImg;
	ImageView mIconImg;
	TextView mNameTv;
	ImageView mVImg; 
	TextView mSlogenTv;
	TextView mEditTv;
	
	TextView mJobTitleTv; //职称
	ImageView mTeacherVImg; //老师v（认证）
	TextView mVTv; //v
	TextView mIntroContentTv; //简介
	
	TextView mAddTv;
	
	public IFromAgencyVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_ifromagency, null);
		mTeacherAvatarImg = (ImageView) mView.findViewById(R.id.my_agency_teacher_icon);
		
		mIconImg = (ImageView) mView.findViewById(R.id.my_agency_icon);
		mNameTv = (TextView) mView.findViewById(R.id.my_agency_name);
		mSlogenTv = (TextView) mView.findViewById(R.id.my_agency_slogen);
		mVImg = (ImageView) mView.findViewById(R.id.my_agency_v);
		mEditTv = (TextView) mView.findViewById(R.id.my_agency_edit);
		// The listener is set once per row; the bean a click refers to comes from the tag set in
		// updateView.
		mEditTv.setOnClickListener(mListener);
		
		mJobTitleTv = (TextView) mView.findViewById(R.id.my_agency_job_tilte_text);
		mTeacherVImg = (ImageView) mView.findViewById(R.id.my_agency_teacher_v);
		mVTv = (TextView) mView.findViewById(R.id.my_agency_is_v);
		mIntroContentTv = (TextView) mView.findViewById(R.id.my_agency_intro_content);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		AgencyBean ab = (AgencyBean) t;
		
		// The tag is replaced on each bind, so a reused row's edit view refers to the agency now
		// shown.
		mEditTv.setTag(ab);
		
		// The agency's pic fills the icon and the avatar fills the teacher image; only the teacher
		// image has an error drawable.
		Glide.with(mContext).load(ab.pic).into(mIconImg);
		mNameTv.setText(ab.name);
		mSlogenTv.setText(ab.signature);
		
		mJobTitleTv.setText(ab.position);
		mIntroContentTv.setText(ab.intro);
		Glide.with(mContext).load(ab.avatar).error(R.drawable.avatar).into(mTeacherAvatarImg);
		
		// "0" hides the verified badge and "1" shows it. Any other value, null included, leaves
		// the badge as the last bind set it, and calling equals on the literal avoids a null
		// dereference.
		if("0".equals(ab.is_verify)){
			mVImg.setVisibility(View.GONE);
		}else if("1".equals(ab.is_verify)){
			mVImg.setVisibility(View.VISIBLE);
		}
	}

}
