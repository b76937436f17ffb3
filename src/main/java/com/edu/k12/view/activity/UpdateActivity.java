/*
 * Shows update notes from a VersionBean passed as a serializable extra under VERSION_CONTENT. OK
 * opens its version_url with ACTION_VIEW and closes the screen. Cancel only closes it.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.VersionBean;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {
	Button mOK,mCancel;
	TextView mContentTV;
	VersionBean mVersionBean=null;
	public final static String VERSION_CONTENT="content_version";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.version_update_layout);
		// The extra is read before initView, because initView reads mVersionBean's content and OK
		// later reads its URL.
		initIntent();
		initView();
	}
	private void initIntent(){
		mVersionBean=(VersionBean) getIntent().getSerializableExtra(VERSION_CONTENT);
	}
	
	@Override
	public void initView() {
		mContentTV=$(R.id.update_content);
		mContentTV.setText(mVersionBean.version_content);
		mOK=$(R.id.update_ok);
		mOK.setOnClickListener(this);
		mCancel=$(R.id.update_cancel);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_ok:
			Uri uri = Uri.parse(mVersionBean.version_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			finish();
			break;
		case R.id.update_cancel:
			finish();
			break;
		}
	}
}
