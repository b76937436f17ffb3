/*
 * Collects an avatar, a name, a sex and a role from the user, and submits them together with the
 * phone number passed in the launching intent. Tapping the avatar opens ChoosePhotoActivity. Its
 * result code picks a camera or gallery intent built by CropHelper, and the chosen image comes
 * back through the CropHandler callbacks, which record the file and show the bitmap. The store
 * button checks that a picture and a name are set, shows the progress dialog and sends the data
 * through ModifyUserInfoPNet. onSuccess and onError hide the dialog again, and a successful save
 * moves on to StartActivity.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.crophelper.BitmapUtil;
import com.edu.k12.crophelper.CropHandler;
import com.edu.k12.crophelper.CropHelper;
import com.edu.k12.crophelper.CropParams;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.ModifyUserInfoPNet;
import com.edu.k12.utils.ToastUtils;

import java.io.File;

public class ModifyUserInfoActivity extends BaseActivity implements ISuccess, CropHandler, View.OnClickListener {

	CircleImageView mAvatar;
	ImageView mAvatarBgImg;
	EditText mInputNameEdit;

	RadioGroup mSexGroup;
	RadioButton mWomanBton;
	RadioButton mManBton;
	RadioGroup mRoleGroup;
	RadioButton mStudentBton;
	RadioButton mTeacherBton;
	RadioButton mAgencyBton;
	Button mStoreBton;
	/**
	 * Replaced in initIntent by the MOBILE extra, so it is null when the launching intent carries
	 * none.
	 */
	String mPhoneNumStr = "";
	/**
	 * Stays empty until onPhotoCropped or onCompressed runs; isInputValid treats an empty value as
	 * no avatar chosen.
	 */
	String picPathStr = "";
	File mPicFile = null;
	/**
	 * These defaults are sent unchanged if the user never touches a group; they match the woman
	 * and student cases of the listeners below.
	 */
	String sexStr = "f";
	String roleStr = "u";
	String mUser_nameStr = "";

	CropParams mCropParams;
	/**
	 * Keeps sexStr in step with the checked button and swaps the two drawables, so only the
	 * checked option shows the pressed icon.
	 */
	RadioGroup.OnCheckedChangeListener mSexGrouplistener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.user_info_woman:
				sexStr = "f";
				mWomanBton.setButtonDrawable(R.drawable.icon_pay_pressed);
				mManBton.setButtonDrawable(R.drawable.icon_pay_normal);
				break;
			case R.id.user_info_man:
				sexStr = "m";
				mWomanBton.setButtonDrawable(R.drawable.icon_pay_normal);
				mManBton.setButtonDrawable(R.drawable.icon_pay_pressed);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Maps the three role buttons to "u", "t" and "j", and marks only the checked one with the
	 * pressed icon.
	 */
	RadioGroup.OnCheckedChangeListener mRoleGroupListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.user_info_student:
				roleStr = "u";
				mStudentBton.setButtonDrawable(R.drawable.icon_pay_pressed);
				mTeacherBton.setButtonDrawable(R.drawable.icon_pay_normal);
				mAgencyBton.setButtonDrawable(R.drawable.icon_pay_normal);
				break;
			case R.id.user_info_teacher:
				roleStr = "t";
				mStudentBton.setButtonDrawable(R.drawable.icon_pay_normal);
				mTeacherBton.setButtonDrawable(R.drawable.icon_pay_pressed);
				mAgencyBton.setButtonDrawable(R.drawable.icon_pay_normal);
				break;
			case R.id.user_info_agency:
				roleStr = "j";
				mStudentBton.setButtonDrawable(R.drawable.icon_pay_normal);
				mTeacherBton.setButtonDrawable(R.drawable.icon_pay_normal);
				mAgencyBton.setButtonDrawable(R.drawable.icon_pay_pressed);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		// The layout must be set before initTitle and initView, because both look up views with $.
		setContentView(R.layout.activity_modify_user_info);
		initIntent();
		initTitle();
		initView();
	}

	public static String MOBILE = "mobile";

	private void initIntent() {
		mPhoneNumStr = getIntent().getStringExtra(MOBILE);
	}

	@Override
	public void initView() {
		mAvatar = $(R.id.user_info_avatar);
		mAvatar.setOnClickListener(this);
		mInputNameEdit = $(R.id.modify_input_name);
		mSexGroup = $(R.id.sex_group);
		mSexGroup.setOnCheckedChangeListener(mSexGrouplistener);
		mWomanBton = $(R.id.user_info_woman);
		mManBton = $(R.id.user_info_man);
		mRoleGroup = $(R.id.role_group);
		mRoleGroup.setOnCheckedChangeListener(mRoleGroupListener);
		mStudentBton = $(R.id.user_info_student);
		mTeacherBton = $(R.id.user_info_teacher);
		mAgencyBton = $(R.id.user_info_agency);

		mStoreBton = $(R.id.store_bton);
		mStoreBton.setOnClickListener(this);
		mCropParams = new CropParams(mActivity);

	}

	private void initTitle() {
		TextView title = $(R.id.title_middle_tv);
		title.setText("完善信息");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.user_info_avatar:
			mCropParams.refreshUri();
			intent = new Intent(mActivity, ChoosePhotoActivity.class);
			// The reply is dispatched in onActivityResult by its result code, not by this request
			// code.
			startActivityForResult(intent, 256);
			overridePendingTransition(R.anim.alpha_input, R.anim.alpha_out);
			break;
		case R.id.store_bton:
			if (isInputValid()) {
				setProgressDialogShow(true);
				ModifyUserInfoPNet mp = new ModifyUserInfoPNet(mActivity, this);
				// Reaching here means picPathStr is non-empty, and mPicFile was set in the same
				// callback that set it.
				mp.modifyInfo(mPicFile, mPhoneNumStr, mUser_nameStr, sexStr, roleStr);
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CropHelper first, so camera and gallery results can reach the
		// CropHandler callbacks. The switch below only starts a new capture when
		// ChoosePhotoActivity returned one of its two codes.
		CropHelper.handleResult(this, requestCode, resultCode, data);
		Intent intent;
		switch (resultCode) {
		case ChoosePhotoActivity.TAKE_PHOTO_RESULT_CODE:

			mCropParams.enable = false;
			mCropParams.compress = true;// 设置为不裁剪且支持压缩那么将回调onCompressed();
			// 调用相机拍照
			intent = CropHelper.buildCameraIntent(mCropParams);
			startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
			break;

		case ChoosePhotoActivity.DCIM_RESULT_CODE:
			mCropParams.enable = false;
			mCropParams.compress = true;// 设置为不裁剪且支持压缩那么将回调onCompressed();
			intent = CropHelper.buildGalleryIntent(mCropParams);
			startActivityForResult(intent, 127);
			break;

		default:
			break;
		}
	}

	private boolean isInputValid() {
		// The avatar is checked before the name, so with both missing only the avatar toast shows.
		// TextUtils.isEmpty only tests for null or zero length, so a name of spaces passes.
		boolean valid = false;
		mUser_nameStr = mInputNameEdit.getText().toString();
		if (TextUtils.isEmpty(picPathStr)) {
			ToastUtils.showLong(mActivity, "请选择头像");
		} else if (TextUtils.isEmpty(mUser_nameStr)) {
			ToastUtils.showLong(mActivity, "请输入姓名");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		Log.d(LOG_TAG, "11img_url::" + uri);
		// Only the path part of the URI is kept, and it is turned into the File that modifyInfo
		// uploads.
		picPathStr = uri.getPath();
		mPicFile = new File(picPathStr);
		mAvatar.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));

	}

	@Override
	public void onCompressed(Uri uri) {
		Log.d(LOG_TAG, "img_url::" + uri);
		picPathStr = uri.getPath();
		mPicFile = new File(picPathStr);
		mAvatar.setImageBitmap(BitmapUtil.decodeUriAsBitmap(this, uri));
	}

	@Override
	public void onCancel() {
		ToastUtils.showLong(mActivity, "取消操作");
	}

	@Override
	public void onFailed(String message) {
		ToastUtils.showLong(mActivity, "error:" + message);
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void onError(String errorString, String errorMsg) {

		// Both arguments must be non-null. If both are non-empty, both toasts are shown.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void onSuccess(boolean isSuccess) {
		// On false the user stays on this screen with the dialog hidden and no message.
		if (isSuccess) {
			ToastUtils.showLong(mActivity, "完善成功！");
			Intent intent = new Intent(mActivity, StartActivity.class);
			startActivity(intent);
			finish();

		}
		setProgressDialogShow(false);
	}
}
