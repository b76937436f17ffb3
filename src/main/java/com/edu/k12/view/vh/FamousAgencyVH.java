/*
 * Shows one agency as a logo and a name taken from an AgencyBean. newView inflates the row and
 * keeps the two views; updateView then sets the name and loads the picture into the logo. The
 * listener is kept but not attached to any view here.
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
* Description : 热门机构
 */
@SuppressLint("InflateParams") 
public class FamousAgencyVH implements FHBaseAdapter.IUpdatableViewHolder {
	
	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	ImageView mAgencyIconImg;
	TextView mAgencyNameTv;
	
	public FamousAgencyVH(Context context, View.OnClickListener listener) {
		mContext = context;
        mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_famous_agency, null);
		
		mAgencyIconImg = (ImageView) mView.findViewById(R.id.famous_agency_icon);
		mAgencyNameTv = (TextView) mView.findViewById(R.id.famous_agency_name);
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		AgencyBean ab = (AgencyBean) t;
		mAgencyNameTv.setText(ab.name);
		
		// The picture loads asynchronously through Glide, tied to mContext rather than the context
		// argument of updateView.
		Glide.with(mContext).load(ab.pic).into(mAgencyIconImg);
	}

}
