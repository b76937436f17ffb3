/*
 * Lets the user pick one of their agencies and returns it to the caller. initView shows a progress
 * dialog and requests the list through ReleaseCourseAgencyPNet, which answers through
 * getAgencyList or onError, and both hide the dialog. getAgencyList replaces mAgencyList and shows
 * the agency names in the same order, so a clicked row's position indexes the matching bean. That
 * bean goes back in the result Intent under AGENCY_TAG with RESULT_CODE.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.presenter.net.MyAgencyPNet;
import com.edu.k12.presenter.net.ReleaseCourseAgencyPNet;
import com.edu.k12.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseCourseAgencyActivity extends BaseActivity implements
		IAgencyList {

	ListView mListView;
	ReleaseCourseAgencyPNet mReleaseCourseAgencyPNet;
	ArrayAdapter<String> mAdapter;
	List<AgencyBean> mAgencyList = new ArrayList<AgencyBean>();
	MyAgencyPNet mMyAgencyPNet;
	/**
	 * The caller switches on result codes, so this value must differ from the time picker's.
	 */
	public static final int RESULT_CODE = 2;
	public static final String AGENCY_TAG = "agency_tag";
	TextView mAddTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_release_course_agencylist);
		initTitle();
		initView();
	}

	public void initView() {
		setProgressDialogShow(true);
		mListView = (ListView) this.$(R.id.release_course_listview);
		mReleaseCourseAgencyPNet = new ReleaseCourseAgencyPNet(mActivity, this);
		mReleaseCourseAgencyPNet.getData();
		// Until the list arrives no adapter is set, so no row can be clicked while mAgencyList is
		// still empty.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra(AGENCY_TAG, mAgencyList.get(position));
				setResult(RESULT_CODE, intent);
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
		mAddTv = (TextView) $(R.id.title_right_tv);
		mAddTv.setText("添加");
		mAddTv.setTextColor(getResources().getColor(R.color.color_027aff));
		TextView titleTv = (TextView) $(R.id.title_middle_tv);
		titleTv.setText("我的机构");
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getAgencyList(List<AgencyBean> list) {
		// The list must be non-null. Both branches hide the "添加" title action; an empty list only
		// shows a toast and keeps the previous list.
		if (list.size() > 0) {
			mAgencyList = list;
			mAddTv.setVisibility(View.GONE);
			List<String> stringList = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				stringList.add(list.get(i).agency_name);
			}
			mAdapter = new ArrayAdapter<String>(mActivity,
					android.R.layout.simple_list_item_1, stringList);
			mListView.setAdapter(mAdapter);
		} else {
			mAddTv.setVisibility(View.GONE);
			ToastUtils.showLong(mActivity, "还没添加机构");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getMoreAgencyList(List<AgencyBean> list) {
	}

}
