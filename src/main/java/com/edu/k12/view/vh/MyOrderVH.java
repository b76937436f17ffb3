/*
 * Fills one row of the order list from an OrderBean. newView inflates the order layout once and
 * caches its views. updateView depends on those fields and writes the picture, name, teacher line,
 * fee, course type and status. The status is shown on a button, but this class attaches no
 * listener or tag to it.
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
import com.edu.k12.bean.OrderBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

@SuppressLint("InflateParams")
public class MyOrderVH implements FHBaseAdapter.IUpdatableViewHolder {
	View mView;
	Context mContext;
	View.OnClickListener mListener;

	ImageView mAvatar;
	TextView mOrderNameTv;
	TextView mOrderTimeTv;
	TextView mOrderFeeTv;
	TextView mOrderPeopleTv;

	TextView mCourserTypeTV;

	Button mOrderStateBton;

	public MyOrderVH(Context context, View.OnClickListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_me_order,
				null);
		mAvatar = (ImageView) mView.findViewById(R.id.item_one2one_avatar);
		mOrderNameTv = (TextView) mView.findViewById(R.id.item_one2one_name);
		mOrderTimeTv = (TextView) mView.findViewById(R.id.item_one2one_time);
		mOrderFeeTv = (TextView) mView.findViewById(R.id.item_one2one_fee);
		mOrderPeopleTv = (TextView) mView
				.findViewById(R.id.item_one2one_people_num);

		mOrderStateBton = (Button) mView.findViewById(R.id.item_one2one_state);

		mCourserTypeTV = (TextView) mView.findViewById(R.id.course_type);
		return mView;
	}

	@Override
	public void updateView(Context context, int pos, int total,
			Object obj) {
		OrderBean ob = (OrderBean) obj;
		Glide.with(mContext).load(ob.pic).into(mAvatar);
		mOrderNameTv.setText(ob.name);
		// Teacher name and school share one view, joined by "|"; for example, name "A" and school
		// "B" give "A|B".
		mOrderTimeTv.setText(ob.teacher_name + "|" + ob.teacher_school);
		// The currency sign is prepended with no space, unlike MyCourseVH, which adds one.
		mOrderFeeTv.setText("￥" + ob.total_amount);

		mCourserTypeTV.setText(ob.type_text);

		mOrderStateBton.setText(ob.status_text);
	}

}
