/*
 * Confirms an order for a service before payment. It reads the service bean and id from the
 * launching intent, then fetches the price and teacher details through GetInfoBeforPayPNet, which
 * answers in getInfo. The user enters the attendee's name and phone and says whether the attendee
 * is themselves. Confirming validates the inputs and submits them through ServiceOrderPayPNet,
 * whose pay callback opens ChoosePayActivity with the amount and the order, then closes this
 * screen. Errors from either request arrive in onError as toasts.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.IGetInfoBeforPay;
import com.edu.k12.imp.IPay;
import com.edu.k12.presenter.net.GetInfoBeforPayPNet;
import com.edu.k12.presenter.net.ServiceOrderPayPNet;
import com.edu.k12.utils.ToastUtils;

public class ServiceCheckActivity extends BaseActivity implements IPay,
		IGetInfoBeforPay, OnClickListener {

	public static String SERVICE_DETAIL = "service_detail";
	CourseLiveBean mCourseLiveBean = null;
	String service_id = "";
	EditText mNameEdit, mPhoneEdit;
	RadioButton mYesBton, mNoBton;
	RadioGroup mBtons;
	/**
	 * 0 means the attendee is the user and 1 means someone else; this value is sent as-is in the
	 * pay request.
	 */
	int isMyself = 0;
	CircleImageView mServiceIcon;
	TextView mNameTv, mTitleTv, mPriceTv, mTotalTv;
	String mUser_nameStr = "";
	String mPhoneStr = "";
	/**
	 * Set by getInfo and forwarded to the payment screen. It stays "" if the order callback
	 * arrives before the info callback.
	 */
	String mTotal_amount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_order_checking);
		// This must run before initView, because initView sends service_id in the info request.
		initIntent();
		initTitle();
		initView();
	}

	private void initIntent() {
		mCourseLiveBean = (CourseLiveBean) getIntent().getSerializableExtra(
				SERVICE_DETAIL);
		service_id = getIntent().getStringExtra(
				ServiceDetailActivity.SERVICE_ID);
		Log.d(LOG_TAG, "service_id:" + service_id + "\nCourseLiveBean:=:"
				+ mCourseLiveBean);
	}

	@Override
	public void initView() {
		mNameEdit = $(R.id.order_check_name);
		mPhoneEdit = $(R.id.order_check_phone);
		mYesBton = $(R.id.order_ismyself_yes);
		mYesBton.setOnClickListener(this);
		mNoBton = $(R.id.order_ismyself_no);
		mNoBton.setOnClickListener(this);
		mBtons = $(R.id.radio_layout);
		mServiceIcon = $(R.id.pay_icon);
		mNameTv = $(R.id.pay_name);
		mTitleTv = $(R.id.pay_title);
		mPriceTv = $(R.id.pay_money);
		Button nowPayBton = $(R.id.check_now_ok);
		nowPayBton.setOnClickListener(this);
		mTotalTv = $(R.id.check_price);
		// Changing the check swaps the two drawables, so the chosen button always shows the "yes"
		// icon. onClick sets isMyself to the same value for these buttons.
		mBtons.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.order_ismyself_yes:
					isMyself = 0;
					mYesBton.setButtonDrawable(R.drawable.icon_is_me_yes);
					mNoBton.setButtonDrawable(R.drawable.icon_is_me_no);
					break;
				case R.id.order_ismyself_no:
					isMyself = 1;
					mYesBton.setButtonDrawable(R.drawable.icon_is_me_no);
					mNoBton.setButtonDrawable(R.drawable.icon_is_me_yes);
					break;
				default:
					break;
				}
			}
		});
		GetInfoBeforPayPNet gp = new GetInfoBeforPayPNet(mActivity, this);
		gp.getData(service_id);
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) $(R.id.title_middle_tv)).setText("确认订单");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_ismyself_yes:
			isMyself = 0;
			break;
		case R.id.order_ismyself_no:
			isMyself = 1;
			break;
		case R.id.check_now_ok:
			if (isInputValid()) {
				ServiceOrderPayPNet sp = new ServiceOrderPayPNet(mActivity,
						this);
				// The name and phone used here were just captured by isInputValid. agency_id comes
				// from the intent's bean, so this needs SERVICE_DETAIL to have been supplied.
				sp.pay(mUser_nameStr, mPhoneStr, isMyself,
						mCourseLiveBean.agency_id, service_id);
			}
			break;
		default:
			break;
		}

	}

	/** Returns true when the name and phone inputs are valid. */
	private boolean isInputValid() {
		// The checks run in order and only the first failure shows a toast. The phone is checked
		// by length alone, so any 11 characters pass and a 10-character entry fails.
		boolean valid = false;
		mUser_nameStr = mNameEdit.getText().toString();
		mPhoneStr = mPhoneEdit.getText().toString();

		if (TextUtils.isEmpty(mUser_nameStr)) {
			ToastUtils.showLong(mActivity, "请输入上课人姓名");
		} else if (TextUtils.isEmpty(mPhoneStr)) {
			ToastUtils.showLong(mActivity, "请输入手机号");
		} else if (mPhoneStr.length() != 11) {
			ToastUtils.showLong(mActivity, "请输入正确的手机号");
		} else {
			valid = true;
		}

		return valid;
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// The server's texts are shown unchanged, and both toasts can appear.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, errorMsg);
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, errorString);
		}
	}

	@Override
	public void pay(boolean isSuccess, OrderBean order) {
		Log.d(LOG_TAG, "ret::" + isSuccess + " order:::" + order);
		// Moving on depends only on getting an order; isSuccess is only logged.
		if (order != null) {
			Intent intent = new Intent(mActivity, ChoosePayActivity.class);
			intent.putExtra(ChoosePayActivity.TOTAL_AMOUNT, mTotal_amount);
			intent.putExtra(ChoosePayActivity.ORDER_TAG, order);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void getInfo(String total_amount, String title, String status_text,
			String type_text, UserBean user) {
		// Glide loads the teacher avatar into the circle view and shows the bundled avatar
		// drawable if loading fails.
		Glide.with(mActivity).load(user.avatar).error(R.drawable.avatar)
				.into(mServiceIcon);
		mNameTv.setText(user.teacher_name);
		mTitleTv.setText(title);
		mTotal_amount = total_amount;
		mPriceTv.setText("\uffe5" + total_amount);
		mTotalTv.setText("\uffe5" + total_amount);
	}

}
