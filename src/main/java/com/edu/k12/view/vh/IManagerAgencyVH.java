/*
 * Shows an agency the user manages: its logo, name, signature and verified badge from an
 * AgencyBean. newView inflates the row and looks up only those four views, and updateView fills
 * just those four.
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
 * Description : 我所管理的机构.
 */
@SuppressLint("InflateParams") 
public class IManagerAgencyVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	ImageView mIconImg;
	TextView mNameTv;
	ImageView mVImg; 
	TextView mSlogenTv;
	
	TextView mJobTitleTv; //职称
	TextView mVTv; //v
	TextView mIntroContentTv; //简介
	
	TextView mAddTv;
	
	public IManagerAgencyVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_imanageragency, null);
		
		mIconImg = (ImageView) mView.findViewById(R.id.my_agency_icon);
		mNameTv = (TextView) mView.findViewById(R.id.my_agency_name);
		mSlogenTv = (TextView) mView.findViewById(R.id.my_agency_slogen);
		mVImg = (ImageView) mView.findViewById(R.id.my_agency_v);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		AgencyBean ab = (AgencyBean) t;
		
		// If the logo fails to load, the default avatar drawable is shown.
		Glide.with(mContext).load(ab.pic).error(R.drawable.avatar).into(mIconImg);
		mNameTv.setText(ab.name);
		mSlogenTv.setText(ab.signature);
		
		// The badge follows is_verify: "0" hides it, "1" shows it, and any other value keeps the
		// visibility from the previous bind.
		if("0".equals(ab.is_verify)){
			mVImg.setVisibility(View.GONE);
		}else if("1".equals(ab.is_verify)){
			mVImg.setVisibility(View.VISIBLE);
		}
	}

}
