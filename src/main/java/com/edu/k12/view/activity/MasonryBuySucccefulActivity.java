/*
 * Confirmation screen shown after a purchase, titled 付款成功. Its back arrow and its go_on_buy button
 * both simply finish the activity and return to the previous screen.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;

public class MasonryBuySucccefulActivity extends BaseActivity {

	public static String MAONRY_NUM = "masonry_num";
	TextView mNumTV;
	Button mBton;
	String num = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_buy_masonry_successul);
		// setContentView must run first, because initTitle and initView look up views in this
		// layout.
		initTitle();
		initIntent();
		initView();
	}
	private void initIntent() {
		// Returns null when the starting intent has no masonry_num extra.
		num = getIntent().getStringExtra(MAONRY_NUM);
		
	}
	@Override
	public void initView() {
		mNumTV = (TextView) $(R.id.masonry_num);
		mNumTV.setText(MyMasonryActivity.MASONRY_NUM);
		mBton = (Button) $(R.id.go_on_buy);
		mBton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView text = (TextView) $(R.id.title_middle_tv);
		text.setText("付款成功");
	}

}
