/*
 * Shows a screen for composing a post, with a text input and a grid, under a title bar. init sets
 * the layout and then wires the title bar and looks up the views. In the title bar, the left image
 * closes the activity and the right text reads "发布" in the accent colour.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;

public class PostStateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_post_state);
		initTitle();
		initView();
	}

	EditText mPostEdit;
	GridView mGridView;

	/**
	 * Only stores references to the input field and the grid; nothing is filled or listened to
	 * here.
	 */
	@Override
	public void initView() {
		mPostEdit = (EditText) $(R.id.input_content_edit);
		mGridView = (GridView) $(R.id.post_state_gridview);

	}

	/**
	 * The left icon is set to the back drawable, and tapping it finishes the activity.
	 */
	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right = (TextView) $(R.id.title_right_tv);
		right.setText("发布");
		right.setTextColor(getResources().getColor(R.color.color_027aff));
		((TextView) $(R.id.title_middle_tv)).setText("发布动态");
	}

}
