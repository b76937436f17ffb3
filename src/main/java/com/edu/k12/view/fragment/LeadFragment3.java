/*
 * Shows the last lead image and makes it the way out of the lead sequence. Tapping the image opens
 * MainActivity and finishes the activity that hosts the lead pages.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edu.k12.R;
import com.edu.k12.view.activity.MainActivity;

@SuppressLint("InflateParams")
public class LeadFragment3 extends BaseFragment {

	View mView;
	ImageView mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}

	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_lead,
				null);
		initView();
	}

	public void initView() {
		mImageView = (ImageView) mView.findViewById(R.id.lead_image);
		mImageView.setImageResource(R.drawable.lead3);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting MainActivity before finishing means the lead screens leave the back
				// stack, so Back from the main screen does not return here.
				Intent intent=new Intent(mActivity,MainActivity.class);
				startActivity(intent);
				mActivity.finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
