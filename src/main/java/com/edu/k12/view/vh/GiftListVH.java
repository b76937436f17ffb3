/*
 * Lists diamond packages, each shown as a count and a price button bound from a GiftBean. The
 * click listener is attached once when the row is built. The tag is refreshed on every bind, so a
 * click reports the package the row currently shows.
 */
package com.edu.k12.view.vh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.view.adapter.FHBaseAdapter;

/**
 * 
 * Description : 钻石数量与价格.
 */
@SuppressLint("InflateParams") 
public class GiftListVH implements FHBaseAdapter.IUpdatableViewHolder {

	Context mContext;
	View mView;
	View.OnClickListener mListener;
	
	TextView mMasonryTv;
	Button mMasonryMoneyBton;
	
	public GiftListVH(Context context, View.OnClickListener listener) {
		mContext = context;
	    mListener = listener;
	}
	
	@Override
	public View newView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.item_masonry, null);
		
		mMasonryTv = (TextView) mView.findViewById(R.id.masonry_num);
		mMasonryMoneyBton = (Button) mView.findViewById(R.id.masonry_money);
		mMasonryMoneyBton.setOnClickListener(mListener);
		
		return mView;
	}

	@Override
	public void updateView(Context context, int position, int total, Object t) {
		GiftBean gb = (GiftBean) t;
		
		mMasonryMoneyBton.setTag(gb);
		
		mMasonryTv.setText(gb.total_amount);
		// The price text is "￥" plus money, so money "6" gives "￥6".
		mMasonryMoneyBton.setText("￥" + gb.money);
	}

}
