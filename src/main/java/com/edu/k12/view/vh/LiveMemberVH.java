/*
 * Shows a member as an avatar image only, loaded from the UserBean's avatar URL. newView inflates
 * the row and caches the avatar view, and updateView must come after it.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams") 
public class LiveMemberVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	CircleImageView mAvatar; //头像
	
	public LiveMemberVH(Context context, View.OnClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_member_list, null);
		
		mAvatar = (CircleImageView) mView.findViewById(R.id.member_avatar);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		UserBean ub = (UserBean) t;
		
		// If the load fails, the default avatar drawable is shown. The stored listener is not
		// attached to anything.
		Glide.with(mContext).load(ub.avatar).error(R.drawable.avatar).into(mAvatar);
	}

}
