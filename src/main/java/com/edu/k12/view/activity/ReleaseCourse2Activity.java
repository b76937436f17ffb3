/*
 * Second step of publishing a course. It reads the step-one fields from the launching Intent, lets
 * the user add class start times, choose between showing the course under their own name or an
 * agency, and enter a price, then uploads everything through ReleaseCoursePNet. Start times and
 * the picked agency come back from child screens through onActivityResult and are kept in fields
 * that the submit branch of onClick reads later. The upload answers through onSuccess or onError,
 * and both hide the progress dialog; on success the screen opens ReleaseCourse3Activity with the
 * same user and finishes. When a CourseLiveBean is passed in, the screen is prefilled and the
 * upload targets that course's id.
 */
package com.edu.k12.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.cusview.ListViewForScrollView;
import com.edu.k12.imp.IGetUserInfo;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.GetUserInfoPNet;
import com.edu.k12.presenter.net.ReleaseCoursePNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.utils.UrlEncodeUtils;
import com.edu.k12.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseCourse2Activity extends BaseActivity implements
		View.OnClickListener, IGetUserInfo, ISuccess {

	CircleImageView mAvatarImg;
	TextView mUserNameTv;
	RelativeLayout mRelativeLayout;
	TextView mAgencyChoosedTv;
	ImageView mAgencyImg;
	ImageView mPersonalImg;
	EditText mInputFeeEdit;
	ArrayAdapter<String> mArrayAdapter;
	ListViewForScrollView mListViewForScrollView;
	TextView mUserFromAgencyTv;
	/**
	 * Set from the user's role letter in initIntent to 1, 2 or 3, or left at -1 when the letter
	 * matches none; onClick checks 1 and 3 to block the display choice that does not fit the
	 * account.
	 */
	int role = -1;
	UserBean mUserBean = null;
	CourseLiveBean mCourseLiveBean = null;
	private Dialog dialog;
	AgencyBean mAgencyBean;

	File mImageFile = null;
	String mImagePathStr = "";
	String mTypeIDStr = "";
	String mGradeIDStr = "";
	String mClassIDStr = "";
	String mSourceIDStr = "";
	String mStateIDStr = "";
	String mClassNameStr = "";
	String mClassContentStr = "";

	/**
	 * -1 until a display choice is made, 2 for personal and 1 for agency; it is sent to the upload
	 * as text, so a screen where neither choice was made sends "-1".
	 */
	int mPublishType = -1;

	String mMonth = "";
	String mDay = "";
	String mHour = "";

	/**
	 * Labels shown by the start-time list. The adapter is built over this same list object, so the
	 * list is cleared and refilled rather than replaced.
	 */
	List<String> mCourseTimeList = new ArrayList<String>();
	/**
	 * Raw "month-day-hour" entries, one for each start time picked; each new pick is appended, and
	 * every label is rebuilt from this list.
	 */
	List<String> mTempList = new ArrayList<String>();
	List<String> mStartTimeList = new ArrayList<String>();
	/**
	 * Filled by isInputValid on each submit attempt, already URL-encoded.
	 */
	String mPriceStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_release_class2);
		initIntent();
		initTitle();
		initView();
	}

	private void initIntent() {
		Intent intent = getIntent();
		mImagePathStr = intent.getStringExtra(ReleaseCourse1Activity.IMAGE_PATH);
		if (!TextUtils.isEmpty(mImagePathStr)) {
			mImageFile = new File(mImagePathStr);
		}
		mTypeIDStr = intent.getStringExtra(ReleaseCourse1Activity.COURSE_TYPE);
		mGradeIDStr = intent.getStringExtra(ReleaseCourse1Activity.COURSE_GRADE);
		mClassIDStr = intent.getStringExtra(ReleaseCourse1Activity.COURSE_CLASS);
		mStateIDStr = intent.getStringExtra(ReleaseCourse1Activity.COURSE_STATE);
		// Name and content are URL-encoded once here, before they reach the upload.
		mClassNameStr = UrlEncodeUtils.enCodeUrl(intent
				.getStringExtra(ReleaseCourse1Activity.COURSE_NAME));
		mClassContentStr = UrlEncodeUtils.enCodeUrl(intent
				.getStringExtra(ReleaseCourse1Activity.COURSE_CONTENT));
		// The user extra must be present, because its role is read right away and its id is used
		// in initView.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_info");
		if ("u".equals(mUserBean.role)) {
			role = 1;// 普通用户
		} else if ("t".equals(mUserBean.role)) {
			role = 2;// 教师
		} else if ("j".equals(mUserBean.role)) {
			role = 3;// 机构
		}
		mCourseLiveBean = (CourseLiveBean) getIntent().getSerializableExtra(
				ReleaseCourse1Activity.COURSE_TAG);
		Log.d("TAG", "course11：：" + mCourseLiveBean);
		Log.e("TAG", "course11：：" + mCourseLiveBean);
	}

	public void initView() {
		mAvatarImg = (CircleImageView) $(R.id.course_avatar_layout);
		mUserNameTv = (TextView) $(R.id.course_people_name);
		mRelativeLayout = (RelativeLayout) $(R.id.course_show_agency_layout);
		mRelativeLayout.setOnClickListener(this);
		mAgencyChoosedTv = (TextView) $(R.id.course_choosed);
		mUserFromAgencyTv = (TextView) $(R.id.course_people_agency);
		mAgencyImg = (ImageView) $(R.id.course_show_agency_img);
		mPersonalImg = (ImageView) $(R.id.course_show_people_img);
		mPersonalImg.setOnClickListener(this);
		mInputFeeEdit = (EditText) $(R.id.course_fee_input_edit);
		mListViewForScrollView = (ListViewForScrollView) $(R.id.post_start_time_listview);
		ImageView addImg = (ImageView) $(R.id.course_add_img);
		addImg.setOnClickListener(this);
		TextView addTv = (TextView) $(R.id.course_add_mark_text);
		addTv.setOnClickListener(this);
		Button submitBton = (Button) $(R.id.course_post_button);
		submitBton.setOnClickListener(this);
		// Edit mode: the display choice, price and first start-time label are prefilled from the
		// passed course.
		if (mCourseLiveBean != null) {
			// Agency mode is shown only when both agency id and name are non-empty; otherwise the
			// personal icon is marked.
			if (!TextUtils.isEmpty(mCourseLiveBean.agency_id) & !TextUtils.isEmpty(mCourseLiveBean.agency_name)) {
				mAgencyChoosedTv.setText("已选择");
			} else {
				mPersonalImg.setImageResource(R.drawable.icon_choosed);
			}
			mInputFeeEdit.setText(mCourseLiveBean.total_amount);
			mCourseTimeList.add(mCourseLiveBean.service_start_time);
			mStartTimeList.add("2016-06-07 12:00:00");
		}
		// Header avatar and names are filled later through the getUserInfo callback.
		GetUserInfoPNet userinfo = new GetUserInfoPNet(mActivity, this);
		userinfo.getData(mUserBean.id,"");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Both add controls open the same time picker; the request codes 256 and 257 are never
		// read back.
		case R.id.course_add_img:
			Intent intent = new Intent(mActivity,
					ReleaseCourseStartTimeActivity.class);
			startActivityForResult(intent, 256);
			overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			break;
		case R.id.course_add_mark_text:
			Intent intent2 = new Intent(mActivity,
					ReleaseCourseStartTimeActivity.class);
			startActivityForResult(intent2, 257);
			overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			break;
		case R.id.course_show_people_img:
			// An agency account (role 3) cannot publish personally. For any other role this clears
			// a picked agency, so the upload then sends an empty agency id.
			if (role == 3) {
				ToastUtils.showLong(mActivity, "您属于机构，请选择机构显示");
			} else {
				mPublishType = 2;
				mAgencyChoosedTv.setText("");
				mAgencyBean = null;
				mPersonalImg.setImageResource(R.drawable.icon_choosed);
			}
			break;
		case R.id.course_post_button:
			// isInputValid() returns true when the price is not empty; it also fills mPriceStr as a
			// side effect.
			if (isInputValid()) {
				ReleaseCoursePNet rc = new ReleaseCoursePNet(mActivity, this);
				setProgressDialogShow(true);
				// An existing course keeps its id so the upload targets it, and a new course sends
				// "". With a picked agency, both send the picked mAgencyBean.id.
				if (mAgencyBean == null) {
					Log.e("TAG", "release 1");
					if (mCourseLiveBean != null) {
						Log.e("TAG",
								"release 2 mAgencyBean == null mCourseLiveBean != null");
						rc.upLoadData(mCourseLiveBean.id, mImageFile,
								mClassNameStr, mTypeIDStr, mGradeIDStr,
								mClassIDStr, mStateIDStr, mClassContentStr,
								mPriceStr, "", mPublishType + "");
					} else {
						Log.e("TAG",
								"release 2 mAgencyBean == null mCourseLiveBean == null");
						rc.upLoadData("", mImageFile, mClassNameStr,
								mTypeIDStr, mGradeIDStr, mClassIDStr,
								mStateIDStr, mClassContentStr, mPriceStr, "",
								mPublishType + "");
					}
				} else {
					if (mCourseLiveBean != null) {
						rc.upLoadData(mCourseLiveBean.id, mImageFile,
								mClassNameStr, mTypeIDStr, mGradeIDStr,
								mClassIDStr, mStateIDStr, mClassContentStr,
								mPriceStr, mAgencyBean.id,
								mPublishType + "");
					} else {
						rc.upLoadData("", mImageFile, mClassNameStr,
								mTypeIDStr, mGradeIDStr, mClassIDStr,
								mStateIDStr, mClassContentStr, mPriceStr,
								mAgencyBean.id, mPublishType + "");
					}
				}
			}
			break;
		case R.id.course_show_agency_layout:
			// A plain user (role 1) cannot publish under an agency. mPublishType becomes 1 before
			// the picker returns, so it stays 1 even when the picker is closed without a choice.
			if (role == 1) {
				ToastUtils.showLong(mActivity, "您属于个人，请选择个人名义");
			} else {
				mPublishType = 1;
				mPersonalImg.setImageResource(R.drawable.color_027aff_bg3);
				Intent intent3 = new Intent(mActivity,
						ReleaseCourseAgencyActivity.class);
				startActivityForResult(intent3, 258);
			}
			break;
		}
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog();
			}
		});
		TextView titleTv = (TextView) $(R.id.title_middle_tv);
		titleTv.setText("发布课程");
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
	public void getUserInfo(UserBean user) {
		if (user != null) {
			Glide.with(mActivity).load(user.avatar).into(mAvatarImg);
			mUserNameTv.setText(user.user_name);
			mUserFromAgencyTv.setText(user.name);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. The data Intent is assumed non-null in both
		// cases.
		switch (resultCode) {
		case ReleaseCourseStartTimeActivity.RESULT_CODE:
			// Example: month "6", day "7" and hour "12" are stored as "6-7-12" and split back into
			// three parts below, so none of the parts may contain "-".
			mMonth = data.getStringExtra(ReleaseCourseStartTimeActivity.MONTH);
			mDay = data.getStringExtra(ReleaseCourseStartTimeActivity.DAY);
			mHour = data.getStringExtra(ReleaseCourseStartTimeActivity.HOUR);
			mTempList.add(mMonth + "-" + mDay + "-" + mHour);
			// A label prefilled in initView is dropped here, and every label is rebuilt from
			// mTempList, with entry i numbered by Util.CHINESE_NUM[i] and dated with Util.year().
			mCourseTimeList.clear();
			for (int i = 0; i < mTempList.size(); i++) {
				String[] dates = mTempList.get(i).split("-");
				String m = dates[0];
				String d = dates[1];
				String h = dates[2];
				mCourseTimeList.add("第" + Util.CHINESE_NUM[i] + "次课时间："
						+ Util.year() + "年" + m + "月" + d + "日" + h);
				// The same example entry becomes "<year>-6-7 12:00" in mStartTimeList.
				mStartTimeList.add(Util.year()+ "-" + m+ "-" + d+ " " + h+ ":00");
			}

			if (mCourseTimeList.size() > 0) {
				// The adapter is created on the first result and only notified afterwards, which
				// works because mCourseTimeList stays the same object.
				if (mArrayAdapter == null) {
					mArrayAdapter = new ArrayAdapter<String>(mActivity,
							R.layout.item_release_course, R.id.course_start_time,
							mCourseTimeList);
					mListViewForScrollView.setAdapter(mArrayAdapter);
				} else {
					mArrayAdapter.notifyDataSetChanged();
				}
			}
			break;
		case ReleaseCourseAgencyActivity.RESULT_CODE:
			// The upload sends mAgencyBean.id, so the picked agency's agency_id is copied into it.
			mAgencyBean = (AgencyBean) data.getSerializableExtra(ReleaseCourseAgencyActivity.AGENCY_TAG);
			mAgencyBean.id = mAgencyBean.agency_id;
			mAgencyChoosedTv.setText("已选择");
			break;
		}
	}

	private boolean isInputValid() {
		boolean valid = true;
		// Encoding happens before the empty check, so only an empty field fails the check.
		mPriceStr = mInputFeeEdit.getText().toString();
		mPriceStr = UrlEncodeUtils.enCodeUrl(mPriceStr);
		if (TextUtils.isEmpty(mPriceStr)) {
			ToastUtils.showLong(mActivity, "请输入价格");
			valid = false;
		}
		return valid;
	}

	@Override
	public void onSuccess(boolean isSuccess) {
		// On success the user bean is forwarded and this screen finishes, so going back from the
		// next screen does not return here; on failure the screen stays open for another try.
		if (isSuccess) {
			Intent intent = new Intent(mActivity, ReleaseCourse3Activity.class);
			intent.putExtra("user_info", mUserBean);
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			finish();
		} else {
			ToastUtils.showLong(mActivity, "快完成了！加油");
		}
		setProgressDialogShow(false);
	}

	// ------------------提醒对话框，不想退出------------------
	private void initDialog() {
		// A new dialog is built on each back press or back-arrow tap and kept in the field so its
		// listeners can dismiss it; 选择退出 also finishes the activity, while 继续发布 only closes the
		// dialog.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.exit_dialog);
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.message);
		Button exitOk = (Button) dialog.findViewById(R.id.btn_exit_ok);
		exitOk.setTextColor(getResources().getColor(R.color.color_333333));
		Button exitCancel = (Button) dialog.findViewById(R.id.btn_exit_cancel);
		exitCancel.setTextColor(getResources().getColor(R.color.color_333333));
		messageTextView.setText("是否确定退出发布课程");
		exitOk.setText("选择退出");
		exitCancel.setText("继续发布");
		exitOk.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		exitCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key opens the dialog; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			initDialog();
			// The key is consumed here, so only the dialog's 选择退出 closes the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
