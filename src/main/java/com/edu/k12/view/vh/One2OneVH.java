/*
 * Renders one one-to-one course row from a CourseLiveBean. newView inflates the layout and caches
 * the avatar, name, time, price and state views. updateView, called after it, fills them and wires
 * the state button. The button carries both the status text and the bean as its tag, so the shared
 * listener sees which course's status was tapped.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class One2OneVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	View.OnClickListener mListener;
	ImageView mAvatarImg;
	TextView mNameTv;
	TextView mTimeTv;
	TextView mPriceTv;
	Button mStateBton;

	public One2OneVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.item_one2one_me_find, null);
		mAvatarImg = (ImageView) mView.findViewById(R.id.item_one2one_avatar);
		mNameTv = (TextView) mView.findViewById(R.id.item_one2one_name);
		mTimeTv = (TextView) mView.findViewById(R.id.item_one2one_time);
		mPriceTv = (TextView) mView.findViewById(R.id.item_one2one_fee);
		mStateBton = (Button) mView.findViewById(R.id.item_one2one_state);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		CourseLiveBean clb = (CourseLiveBean) obj;
		// Loads pic1, whereas the other course rows load pic.
		Glide.with(mContext).load(clb.pic1).into(mAvatarImg);
		mNameTv.setText(clb.name);
		// The view named for time holds the teacher's name and school, joined by two spaces.
		mTimeTv.setText(clb.teacher_name + "  " + clb.teacher_school);
		// The price is framed by the currency sign and the yuan character; for example, a
		// total_amount of "50" shows as "￥50元".
		mPriceTv.setText("￥" + clb.total_amount + "元");
		mStateBton.setText(clb.status_text);
		mStateBton.setOnClickListener(mListener);
		mStateBton.setTag(clb);
	}

}
