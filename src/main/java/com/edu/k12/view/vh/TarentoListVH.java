package com.edu.k12.view.vh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.Bean;
import com.edu.k12.bean.TarentoBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.OnItemClickListener;

/**
 * RecyclerView row of a user (达人) list, on the same layout as SearchVH: avatar, name, school and
 * the follow icon. A tap on the row goes to the item listener with the row's position; the follow
 * icon goes to the click listener with its bean as tag.
 */
public class TarentoListVH extends BaseViewHolder {
	Context mContext;
	View.OnClickListener mListener;
	OnItemClickListener mItemClick;

	CircleImageView mAvatarImg;
	TextView mNameTv;
	TextView mSchooleTv;
	ImageView mStoreImg;

	public TarentoListVH(View itemView, View.OnClickListener listener, ViewGroup parent, Context context,
			OnItemClickListener itemClick) {
		super(itemView);
		this.mContext = context;
		this.mListener = listener;
		this.mItemClick = itemClick;
		// The row was inflated without a parent, so it gets full-width params here.
		itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mAvatarImg = (CircleImageView) itemView.findViewById(R.id.item_tarento_avatar);
		mNameTv = (TextView) itemView.findViewById(R.id.item_tarento_name);
		mSchooleTv = (TextView) itemView.findViewById(R.id.item_tarento_schoole);
		mStoreImg = (ImageView) itemView.findViewById(R.id.item_tarento_store);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClick != null) {
					// The position is read at click time, so it follows moves. It is NO_POSITION
					// (-1) while the row is being removed.
					mItemClick.onItemClick(v, getAdapterPosition());
				}
			}
		});
	}

	@Override
	public void bindData(Bean bean, int position) {
		// bean must be a TarentoBean; any other type throws ClassCastException.
		TarentoBean tb = (TarentoBean) bean;
		Glide.with(mContext).load(tb.avatar).into(mAvatarImg);
		mNameTv.setText(tb.user_name);
		mSchooleTv.setText(tb.school);
		// follow_status "0" shows the not-followed icon and "1" or "2" the followed one. Any other
		// value keeps whatever icon the recycled row last had.
		if ("0".equals(tb.follow_status)) {
			mStoreImg.setImageResource(R.drawable.icon_store_normal);
		} else if ("1".equals(tb.follow_status) || "2".equals(tb.follow_status)) {
			mStoreImg.setImageResource(R.drawable.icon_store_selected);
		}
		// The bean goes on the icon as its tag so the shared listener can tell which user was
		// tapped. The tag and listener are set on every bind because rows are recycled.
		mStoreImg.setTag(tb);
		mStoreImg.setOnClickListener(mListener);
	}
}
