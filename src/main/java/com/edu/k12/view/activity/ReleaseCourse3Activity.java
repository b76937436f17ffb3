/*
 * Completion screen of course publishing: it keeps the user bean from its Intent, and its button
 * starts ReleaseCourse1Activity again with that same bean and then finishes; the title's back
 * arrow only finishes.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.UserBean;

public class ReleaseCourse3Activity extends BaseActivity implements
		View.OnClickListener {

	UserBean mUserBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_release_class3);
		initIntent();
		initTitle();
		initView();
	}
	
	private void initIntent() {
		// Kept only to be passed on to the next publish; it is null if the extra is absent.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_info");
	}

	public void initView() {
		Button submitBton = (Button) $(R.id.course_go_on_post);
		submitBton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_go_on_post:
			Intent intent = new Intent(mActivity, ReleaseCourse1Activity.class);
			intent.putExtra("user_info", mUserBean);
			startActivity(intent);
			// Finishing here keeps publish screens from piling up on the back stack.
			finish();
			break;
		}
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
		TextView titleTv = (TextView) $(R.id.title_middle_tv);
		titleTv.setText("发布课程");
	}
}
