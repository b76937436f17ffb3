/*
 * Lets the user add or edit one work record at an organization: the organization is picked on a
 * list screen, the position and intro are typed, and the start and end year-month come from a
 * picker dialog; the result is posted through AddAgencyPNet. The intent supplies the mode string
 * ("0" add, "1" edit) and, when editing, an AgencyBean whose fields prefill the form. onClick
 * routes each tap: the name row opens AgencyListActivity for a result, each time field sets mIndex
 * and opens yearDialog, and save runs isInputValid before posting. The year and month strings are
 * shared by the dialog listeners and isInputValid, which builds the final timestamps from them;
 * onSuccess closes the screen.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.cusview.PickerView;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.AddAgencyPNet;
import com.edu.k12.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: AddAgencyActivity
 * @Description: 添加机构
 */
@SuppressLint("InflateParams")
public class AddAgencyActivity extends BaseActivity implements
		ISuccess, View.OnClickListener {
	public static final String TAG = AddAgencyActivity.class.getSimpleName();
	/**
	 * Intent key for the mode string; only "0" (add) and "1" (edit) are acted on, so any other
	 * value, or none, makes the name row and the save button do nothing.
	 */
	public static String IS_EDIT = "is_edit";
	String is_edit = "";
	/**
	 * Comes from the intent when editing, or is replaced in onActivityResult after a pick;
	 * isInputValid refuses to save while it is null.
	 */
	AgencyBean mAgencyBean = null;
	
	TextView mAgencyNameTv; //机构名称
	EditText mAgencyPositionEdit; //机构职位
	TextView mStartTimeTv; //工作开始时间
	TextView mEndTimeTv; //工作结束时间
	String mPositionNameStr = "";//职位
	EditText mIntroContent; //机构简介
	String mIntroContentStr = "";
	Button mStoreBton; //保存按钮
	
	/**
	 * Must be set before yearDialog opens, because the dialog and its listeners read it to decide
	 * whether the start or the end fields are written.
	 */
	int mIndex = 0; //选择开始时间1， 选择结束时间2
	AlertDialog.Builder dialog ;
	
	/**
	 * The two final timestamps are filled only by isInputValid, just before posting.
	 */
	String mStartTimeStr = ""; //最终工作开始时间
	String mStartTimeYearStr = ""; //暂时开始时间
	String mEndTimeYearStr = ""; //暂时结束时间
	String mEndTimeStr = ""; //最终工作结束时间
	/**
	 * Once picked in the dialog, months are zero-padded (for example "03"); the dialog's default
	 * month is stored as "1" without padding.
	 */
	String mStartTimeMonthStr = "";
	String mEndTimeMonthStr = "";
	/**
	 * 初始化数据
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	@Override
	public void init() {
		setContentView(R.layout.activity_add_agency_ifrom);
		initIntent();
		initTitle();
		initView();
	}
	
	private void initIntent() {
		mAgencyBean = (AgencyBean) getIntent().getSerializableExtra(TAG);
		is_edit = getIntent().getStringExtra(IS_EDIT);
		Log.e("TAG", "agency:::"+mAgencyBean);
	}
	/*
	 * 初始化页面View
	 */
	@Override
	public void initView() {
		mStartTimeTv = $(R.id.add_agency_start_time_text);
		mStartTimeTv.setOnClickListener(this);

		mEndTimeTv = $(R.id.add_agency_end_time_text);
		mEndTimeTv.setOnClickListener(this);
		
		RelativeLayout agencyLayout = $(R.id.add_agency_name_layout);
		agencyLayout.setOnClickListener(this);
		
		mAgencyNameTv = $(R.id.add_agency_name_must);
		mAgencyPositionEdit = $(R.id.add_agency_position_must);
		mIntroContent = $(R.id.add_agency_intro_content);
		mStoreBton = $(R.id.add_agency_store);
		mStoreBton.setOnClickListener(this);
		if (mAgencyBean != null) {
			mAgencyNameTv.setText(mAgencyBean.name);
			mAgencyPositionEdit.setText(mAgencyBean.position);
			mPositionNameStr = mAgencyBean.position;
			// The stored time must have at least two "-" parts; "2015-03-01 00:00:00" splits into
			// "2015", "03" and "01 00:00:00", so the field shows "2015-03".
			String[] starttime =  mAgencyBean.start_time.split("-");
			mStartTimeTv.setText(starttime[0] + "-" + starttime[1]);
			mStartTimeYearStr = starttime[0];
			mStartTimeMonthStr = starttime[1];
			String[] endtime =  mAgencyBean.end_time.split("-");
			mEndTimeTv.setText(endtime[0] + "-" + endtime[1]);
			mEndTimeYearStr = endtime[0];
			mEndTimeMonthStr = endtime[1];
			mIntroContent.setText(mAgencyBean.intro);
			mIntroContentStr = mAgencyBean.intro;
		}
		Log.e("TAG", "mEndTimeYearStr:"+mEndTimeYearStr+" mEndTimeMonthStr:"+mEndTimeMonthStr);
	}

	/*
	 * 标题栏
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
		TextView title = $(R.id.title_middle_tv);
		title.setText("添加机构");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_agency_name_layout:
			// The organization can be chosen only when adding; the request code 1 is not checked,
			// because onActivityResult switches on the result code alone.
			if ("0".equals(is_edit)) {
				Intent intent = new Intent(mActivity, AgencyListActivity.class);
				startActivityForResult(intent, 1);
			} else if ("1".equals(is_edit)) {
				ToastUtils.showLong(mActivity, "机构名称不可修改");
			}
			break;
		case R.id.add_agency_start_time_text:
			// mIndex is set before the dialog opens so its listeners write the start fields (1) or
			// the end fields (2).
			mIndex = 1;
			yearDialog();
			break;
		case R.id.add_agency_end_time_text:
			mIndex = 2;
			yearDialog();
			break;
		case R.id.add_agency_store: //保存
			//机构名称id（更新下是机构表ID，添加为空）  职位   开始年份   结束年份  该机构简介
			Log.e("TAG", "mAgencyBean.id:"+(mAgencyBean == null ? null : mAgencyBean.id)+" mPositionNameStr:"+mPositionNameStr
					+ " mStartTimeStr:" +mStartTimeStr + " mEndTimeStr:"+mEndTimeStr + " mIntroContentStr:"+mIntroContentStr);
			
			if (isInputValid()) 
			{
				if ("1".equals(is_edit)) //修改
				{
					AddAgencyPNet aap = new AddAgencyPNet(mActivity, this);
					// When editing, the record's own id is sent as the last argument so the
					// existing entry is updated.
					aap.post(mAgencyBean.agency_id, mPositionNameStr, mStartTimeStr, mEndTimeStr, mIntroContentStr, mAgencyBean.id);
				}else if ("0".equals(is_edit)) //添加
				{
					AddAgencyPNet aap = new AddAgencyPNet(mActivity, this);
					// When adding, the last argument is an empty string because the record has no
					// id yet.
					aap.post(mAgencyBean.agency_id, mPositionNameStr, mStartTimeStr, mEndTimeStr, mIntroContentStr, "");

				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	* @Title: yearDialog
	* @Description: 开始 或者结束时间dialog，年份从1981开始
	 */
	private void yearDialog() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_time, null);
		PickerView pvYear = (PickerView) view.findViewById(R.id.time_pickerview_year);
		PickerView pvMonth = (PickerView) view.findViewById(R.id.time_pickerview_month);
		List<String> yearList = new ArrayList<String>();
		List<String> monthList = new ArrayList<String>();
		
		int i = 0;
		// Builds 100 years, 1981 through 2080; index 35 is "2016", the default year.
		for (i = 0; i < 100; i++) {
			yearList.add(1981 + i + "");
		}
		for (i = 0; i < 12; i++) {
			monthList.add(1 + i + "");
		}
		
		pvYear.setData(yearList);
		
		// 已选的年月保留，选择器从它开始；还没选的才用默认值
		if (mIndex == 1 && TextUtils.isEmpty(mStartTimeYearStr))
		{
			// Defaults are used only while nothing has been chosen yet, so reopening the dialog
			// starts from the earlier choice.
			mStartTimeYearStr = yearList.get(35);
		}else if (mIndex == 2 && TextUtils.isEmpty(mEndTimeYearStr))
		{
			mEndTimeYearStr = yearList.get(35);
		}
		// indexOf gives -1 when the stored year is not in the list, for example a prefilled year
		// before 1981.
		pvYear.setSelected(yearList.indexOf(mIndex == 1 ? mStartTimeYearStr : mEndTimeYearStr));

		pvYear.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				if (mIndex == 1) {
					mStartTimeYearStr = text;
				} else if (mIndex == 2) {
					mEndTimeYearStr = text;
				}
			}
		});

		if (mIndex == 1 && TextUtils.isEmpty(mStartTimeMonthStr))
		{
			mStartTimeMonthStr = monthList.get(0);
		}else if (mIndex == 2 && TextUtils.isEmpty(mEndTimeMonthStr))
		{
			mEndTimeMonthStr = monthList.get(0);
		}
		pvMonth.setData(monthList);
		// The list holds "1" to "12", so a stored month "03" parses to 3 and selects index 2.
		pvMonth.setSelected(Integer.valueOf(mIndex == 1 ? mStartTimeMonthStr : mEndTimeMonthStr) - 1);
		pvMonth.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				if (mIndex == 1) {
					Log.d(LOG_TAG, "starttime:" +mStartTimeMonthStr);
					// Pads single-digit months, so picking "3" stores "03" and the field reads
					// like "2016-03".
					if (Integer.valueOf(text) < 10)
					{
						mStartTimeMonthStr = 0 + text;
					}else 
					{
						mStartTimeMonthStr = text;
					}
					// The field text changes as soon as the month moves; moving only the year
					// changes the field only when the dialog is confirmed.
					mStartTimeTv.setText(mStartTimeYearStr + "-" + mStartTimeMonthStr);
				}else if (mIndex == 2)
				{
					Log.d(LOG_TAG, "endtime:" +mStartTimeMonthStr);
					if (Integer.valueOf(text) < 10)
					{
						mEndTimeMonthStr = 0 + text;
					}else
					{
						mEndTimeMonthStr = text;
					}
					mEndTimeTv.setText(mEndTimeYearStr + "-" + mEndTimeMonthStr);
				}
			}
		});
		
		dialog = new AlertDialog.Builder(mActivity);
		dialog.setView(view);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mIndex == 1) {
					// Confirming redraws the field. Closing the dialog without confirming still
					// keeps any year and month the listeners have already stored.
					mStartTimeTv.setText(mStartTimeYearStr + "-" + mStartTimeMonthStr);
					
				}else if (mIndex == 2)
				{
					mEndTimeTv.setText(mEndTimeYearStr + "-" + mEndTimeMonthStr);
				}
			}
		});
		dialog.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case AgencyListActivity.RESULT_CODE:
			// The picked bean replaces any prefilled one.
			mAgencyBean = (AgencyBean) data.getSerializableExtra(AgencyListActivity.NAME);
			mAgencyNameTv.setText(mAgencyBean.name);
			// Falls back to id when agency_id is empty, because the save path always posts
			// agency_id.
			if (TextUtils.isEmpty(mAgencyBean.agency_id)) {
				mAgencyBean.agency_id = mAgencyBean.id ;
			}
			break;

		default:
			break;
		}
	}
	
	private boolean isInputValid() {
		boolean valid = false;
		// Text is copied only when it is not empty, so a cleared field keeps its earlier value,
		// such as a prefilled position.
		if ( ! TextUtils.isEmpty(mAgencyPositionEdit.getText().toString())) {
			mPositionNameStr = mAgencyPositionEdit.getText().toString();
		}
		if ( ! TextUtils.isEmpty(mIntroContent.getText().toString())) {
			mIntroContentStr = mIntroContent.getText().toString();
		}
		Log.e(TAG, "startytime:"+mStartTimeYearStr +" endytime:"+mEndTimeYearStr+" startmtime:"+mStartTimeMonthStr+" endmtime:"+mEndTimeMonthStr);
		
			
		// Checks run in order, and only the first one that fails shows a message.
		if (mAgencyBean == null) {
			ToastUtils.showLong(mActivity, "请选择机构");
		}else if (TextUtils.isEmpty(mPositionNameStr)) {
			ToastUtils.showLong(mActivity, "请填写职位名称");
		}else if (TextUtils.isEmpty(mStartTimeYearStr) || TextUtils.isEmpty(mStartTimeMonthStr)) {
			ToastUtils.showLong(mActivity, "请选择工作开始时间");
		}else if (TextUtils.isEmpty(mEndTimeYearStr) || TextUtils.isEmpty(mEndTimeMonthStr)) {
			ToastUtils.showLong(mActivity, "请选择工作结束时间");
		}else if (TextUtils.isEmpty(mIntroContentStr)) {
			ToastUtils.showLong(mActivity, "请填写机构简介");
		}else {
			// For example, year "2016" and month "03" give "2016-03-01 00:00:00".
			mStartTimeStr =mStartTimeYearStr + "-" + mStartTimeMonthStr + "-01 00:00:00";
			mEndTimeStr =mEndTimeYearStr + "-" + mEndTimeMonthStr + "-01 00:00:00";
			Log.e(TAG, "starttime:"+mStartTimeStr +" endtime:"+mEndTimeStr);
			valid = true;
		}
		return valid;

	}
	
	/**
	 * 网络
	 */
	@Override
	public void onError(String errorString, String errorMsg) {
		// Both messages can appear when both strings are non-empty.
		if ( ! errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, errorMsg);
		}
		if ( ! errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
	}
	@Override
	public void onSuccess(boolean isSuccess) {
		// A false result shows nothing and leaves the screen open.
		if (isSuccess) {
			ToastUtils.showLong(mActivity, "添加成功");
			finish();
		}
	}


	
}
