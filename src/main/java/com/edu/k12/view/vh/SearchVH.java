/*
 * Fills a search-result row from a UserBean. newView inflates the list item and keeps its avatar,
 * name, school and follow-state image. updateView relies on those fields: it copies the text and
 * picks the follow icon from the string code in is_follow.
 */
package com.edu.k12.view.vh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * Row holder for a user search result.
 */
public class SearchVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	View.OnClickListener mListener;

	CircleImageView mAvatarImg;
	TextView mNameTv;
	TextView mSchooleTv;
	ImageView mStoreImg;
	public SearchVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_tarento_list,
				null);
		mAvatarImg = (CircleImageView) mView.findViewById(R.id.item_tarento_avatar);
		mNameTv = (TextView) mView.findViewById(R.id.item_tarento_name);
		mSchooleTv = (TextView) mView.findViewById(R.id.item_tarento_schoole);
		mStoreImg = (ImageView) mView.findViewById(R.id.item_tarento_store);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		UserBean ub = (UserBean) obj;
		// The avatar is loaded by Glide into the circular image, using the context stored at
		// construction.
		Glide.with(mContext).load(ub.avatar).into(mAvatarImg);
		mNameTv.setText(ub.user_name);
		mSchooleTv.setText(ub.school);
		
		// "0" selects the normal icon, and "1" or "2" the selected one. Any other value, including
		// null, leaves the image from the view's previous bind.
		if("0".equals(ub.is_follow)){
			mStoreImg.setImageResource(R.drawable.icon_store_normal);
		}else if("1".equals(ub.is_follow) || "2".equals(ub.is_follow)){
			mStoreImg.setImageResource(R.drawable.icon_store_selected);
		}
	}

}
