/*
 * Shows a thumbnail for a LiveBean and makes a separate promotion image clickable. newView
 * inflates the layout and attaches the shared listener to that image once. updateView must run
 * after it: it stores the bean as the image's tag and loads the cover picture.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class NewVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	View.OnClickListener mListener;
	ImageView mThumbImg;

	ImageView mPopularizeImg;
	
	TextView mPopularizeTv;

	public NewVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_new, null);
		mThumbImg = (ImageView) mView.findViewById(R.id.item_img);
		mPopularizeImg = (ImageView) mView.findViewById(R.id.item_popularize_img);
		mPopularizeImg.setOnClickListener(mListener);
		mPopularizeTv = (TextView) mView.findViewById(R.id.item_popularize_text);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		LiveBean lb = (LiveBean) obj;
		mPopularizeImg.setTag(lb);
		// An empty or null cover URL skips Glide and shows the default avatar drawable directly. A
		// URL that fails to load falls back to the same drawable through error().
		if (TextUtils.isEmpty(lb.cover_pic)) {
			mThumbImg.setImageResource(R.drawable.avatar);
		} else {
			Glide.with(mContext).load(lb.cover_pic)
					.error(R.drawable.avatar).into(mThumbImg);
		}
		

	}

}
