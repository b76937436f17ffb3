/*
 * Lets the user create a new agency profile or edit an existing one. The screen reads an
 * AgencyBean from the launching intent and fills the editable views from it; with no bean, the
 * screen is in create mode. Tapping the avatar row or the qualification row sets index and opens a
 * popup that offers the camera or the gallery. CropHelper passes the compressed image back to
 * onCompressed, which uses index to decide where the image belongs. Save hides the keyboard,
 * validates and copies the inputs, and posts them through EditAgencyPNet. The IGetResult and
 * ICanLive callbacks then report the outcome.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.CanLiveBean;
import com.edu.k12.crophelper.BitmapUtil;
import com.edu.k12.crophelper.CropHandler;
import com.edu.k12.crophelper.CropHelper;
import com.edu.k12.crophelper.CropParams;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.ICanLive;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.presenter.net.EditAgencyPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.utils.UrlEncodeUtils;

import java.io.File;

/**
 * 编辑机构信息
 *
 */
@SuppressLint("InflateParams")
public class EditAgencyActivity extends BaseActivity implements IGetResult,
		CropHandler, OnClickListener, ICanLive {
	/**
	 * Intent extra key that carries the AgencyBean. A launch without it puts the screen in create
	 * mode.
	 */
	public static final String TAG = "agency_tag";
	AgencyBean mAgencyBean = null;
	/**
	 * The values posted on save. isInputValid overwrites the text fields from the views, while
	 * mImagePathStr and mVImgPthStr are set only in onCompressed and act as "image chosen" markers
	 * for the create-mode checks.
	 */
	String mImagePathStr = "", mNameStr = "", mIntroContenStr = "",
			mAddressStr = "", mVImgPthStr = "", mTeDianStr = "",
			mSignatureStr = "";
	/**
	 * Image files posted only when creating an agency; the edit branches pass null for both.
	 */
	File mAvatarFile = null, mVerFile = null;
	PopupWindow mPopupWindow;
	//设置头像Params
	CropParams mCropParams;
	//设置头像布局的相册、照相控件
	TextView mTakePhotoTv;
	TextView mDCIMTv;
	/**
	 * editable components.
	 */
	CircleImageView mAvatarImg;
	EditText mNameTv;
	TextView mIsHaveVTv;
	EditText mIntroContentTv;
	EditText mAddTv;
	TextView mZizhiTv;
	EditText mTedianTv;
	EditText mSignatureEdit;
	
	/**
	 * Records which row opened the photo popup: 1 is the avatar, 2 is the qualification image. It
	 * stays 0 until one of those rows is tapped, and onCompressed ignores images while it is 0.
	 */
	int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_edit_agency);
		initIntent();
		initTitle();
		initView();
	}

	private void initIntent() {
		// When no bean was passed this is null, and every later branch tests mAgencyBean for null
		// to choose between create and edit behaviour.
		mAgencyBean = (AgencyBean) getIntent().getSerializableExtra(TAG);
		if (mAgencyBean != null) {
			mIntroContenStr = mAgencyBean.intro;
			mNameStr = mAgencyBean.name;
			mAddressStr = mAgencyBean.address;
			mTeDianStr = mAgencyBean.signature;
		}
		Log.d(LOG_TAG, "agency_detail:" + mAgencyBean);
		Log.e(LOG_TAG, "agency_detail:" + mAgencyBean);
	}

	@Override
	public void initView() {
		RelativeLayout avatarLayout = $(R.id.edit_agency_avatar_layout);
		avatarLayout.setOnClickListener(this);
		mAvatarImg = $(R.id.edit_avatar);
		mNameTv = $(R.id.edit_name);
		mNameTv.setText(mNameStr);
		mIsHaveVTv = $(R.id.edit_v_text);
		RelativeLayout liveManagerLayout = $(R.id.edit_agency_live_manager_layout);
		liveManagerLayout.setOnClickListener(this);
		RelativeLayout introContentLayout = $(R.id.edit_agency_intro_layout);
		introContentLayout.setOnClickListener(this);
		mIntroContentTv = $(R.id.edit_agency_intro_content);
		mAddTv = $(R.id.edit_location);
		RelativeLayout zizhiLayout = $(R.id.edit_agency_zizhi_layout);
		zizhiLayout.setOnClickListener(this);
		mZizhiTv = $(R.id.edit_zizhi);
		RelativeLayout tedianLayout = $(R.id.edit_agency_tedian_layout);
		tedianLayout.setOnClickListener(this);
		mTedianTv = $(R.id.edit_tedian);
		RelativeLayout teacherLayout = $(R.id.edit_agency_teacher_layout);
		teacherLayout.setOnClickListener(this);
		RelativeLayout vLayout = $(R.id.edit_agency_v_layout);
		vLayout.setOnClickListener(this);
		mSignatureEdit = $(R.id.edit_sig);
		
		// Maps the is_corporate codes "0" to "3" to a status label. An empty or unknown code, or a
		// missing bean, leaves the layout's default text in place.
		if (mAgencyBean != null
				&& !TextUtils.isEmpty(mAgencyBean.is_corporate)
				&& "0".equals(mAgencyBean.is_corporate)) {
			mIsHaveVTv.setText("认证未通过");
		} else if (mAgencyBean != null
				&& !TextUtils.isEmpty(mAgencyBean.is_corporate)
				&& mAgencyBean.is_corporate.equals("1")) {
			mIsHaveVTv.setText("还未认证");
		} else if (mAgencyBean != null
				&& !TextUtils.isEmpty(mAgencyBean.is_corporate)
				&& mAgencyBean.is_corporate.equals("2")) {
			mIsHaveVTv.setText("认证中");
		}else if (mAgencyBean != null
				&& !TextUtils.isEmpty(mAgencyBean.is_corporate)
				&& mAgencyBean.is_corporate.equals("3")) {
			mIsHaveVTv.setText("通过认证");
		}
		if (mAgencyBean != null) {
			Glide.with(mActivity).load(mAgencyBean.pic).into(mAvatarImg);
			if (!TextUtils.isEmpty(mAgencyBean.address)) {
				mAddressStr = mAgencyBean.address;
				mAddTv.setText(mAddressStr);
			}
			if (!TextUtils.isEmpty(mAgencyBean.desc)) {
				mIntroContenStr = mAgencyBean.desc;
				mIntroContentTv.setText(mIntroContenStr);
			}
			// Joins the tag names with commas. For tags "a" and "b", td becomes ",a,b", and
			// substring(1) drops the leading comma to give "a,b". The size check guarantees td is
			// not empty before substring runs.
			if (mAgencyBean.mTagList != null
					&& mAgencyBean.mTagList.size() > 0) {
				String td = "";
				for (int i = 0; i < mAgencyBean.mTagList.size(); i++) {
					td += "," + mAgencyBean.mTagList.get(i).tag_name;
				}
				mTeDianStr = td.substring(1, td.length());
				mTedianTv.setText(mTeDianStr);
			}
			if (!TextUtils.isEmpty(mAgencyBean.signature)) {
				mSignatureEdit.setText(mAgencyBean.signature);
				mSignatureStr = mAgencyBean.signature;
			}
		}
	// 选择头像布局参数
	mCropParams = new CropParams(mActivity);
		//调用 popupWindow布局的方法
	initPopupWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_take_photo://拍照上传图片
			// Cropping is turned off and compression is on for both sources. The chosen image is
			// then stored by onCompressed; onPhotoCropped has an empty body.
			mCropParams.enable = false;
			mCropParams.compress = true;
			Intent intent = CropHelper.buildCameraIntent(mCropParams);
			// The request code lets onActivityResult hand the result to CropHelper.handleResult.
			// The popup closes right after the launch.
			startActivityForResult(intent, CropHelper.REQUEST_CAMERA);
			mPopupWindow.dismiss();
			break;
		case R.id.choose_DCIM://相册上传图片
			mCropParams.enable = false;
			mCropParams.compress = true;
			Intent intent1 = CropHelper.buildGalleryIntent(mCropParams);
			startActivityForResult(intent1, CropHelper.REQUEST_PICK);
			mPopupWindow.dismiss();
			break;
		case R.id.edit_agency_avatar_layout:
			// Marks the next compressed image as the avatar before the popup opens.
			index =1;
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.edit_agency_v_layout:
			SPUtils sp=new SPUtils(mActivity);
			if (mAgencyBean != null
					&& mAgencyBean.is_corporate != null) {
				// Only codes "0", "1" and "2" open the authentication page, whose URL carries
				// type=1 and the uid from SPUtils. Code "3" or any other value does nothing, and a
				// missing bean or code shows a toast instead.
				if (mAgencyBean.is_corporate.equals("0") || mAgencyBean.is_corporate.equals("1") //无状态、驳回、认证中三种状态可以点击，其他不可
						|| mAgencyBean.is_corporate.equals("2")) {
					Intent auIntent=new Intent(mActivity,AuthenticationPersonalActivity.class);
					auIntent.putExtra(AuthenticationPersonalActivity.URL_TAG, Contants.getWebUrl(Contants.LIVE_AUTHENTICATION)+"?type=1&uid="+sp.getUID());
					startActivity(auIntent);
				}
			}else {
				ToastUtils.showLong(mActivity, "数据不全");
			}
			break;
		case R.id.edit_agency_live_manager_layout:
			// 管理直屏
			if (mAgencyBean == null) {
				// A new agency (no bean) has no courses yet.
				ToastUtils.showLong(mActivity, "数据不全");
				break;
			}
			Intent manageIntent = new Intent(mActivity,
					AgencyCourseListActivity.class);
			// The bean may hold its key in id or in agency_id. id is used when present, and
			// agency_id only when id is empty. The teacher branch and the save branch follow the
			// same rule.
			if (TextUtils.isEmpty(mAgencyBean.id)) {
				manageIntent.putExtra(AgencyCourseListActivity.AGENCY_TAG,
						mAgencyBean.agency_id);
			} else {
				manageIntent.putExtra(AgencyCourseListActivity.AGENCY_TAG,
						mAgencyBean.id);
			}
			startActivity(manageIntent);
			break;
		case R.id.edit_agency_zizhi_layout:
			// Marks the next compressed image as the qualification image, which onCompressed
			// stores in mVerFile.
			index = 2;
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.edit_agency_teacher_layout:
			// teacher
			if (mAgencyBean == null) {
				ToastUtils.showLong(mActivity, "数据不全");
				break;
			}
			Intent teaIntent = new Intent(mActivity,
					AgencyTeacherListActivity.class);
			if (TextUtils.isEmpty(mAgencyBean.id)) {
				teaIntent.putExtra(AgencyTeacherListActivity.AGENCY_TAG,
						mAgencyBean.agency_id);
			} else {
				teaIntent.putExtra(AgencyTeacherListActivity.AGENCY_TAG,
						mAgencyBean.id);
			}
			startActivity(teaIntent);
			break;
		case R.id.title_right_tv:
			// save detail after editing.
			InputMethodManager mInputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The tapped save view shares the window's token, so this works with no focused view.
			// Hiding the keyboard first keeps it from staying over the screen after save.
			mInputKeyBoard.hideSoftInputFromWindow(v
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			if (isInputValid()) {
				// isInputValid has already copied the view text into the m*Str fields, so the
				// posted values are the current screen contents. Of those strings, only the
				// features text is URL-encoded.
				EditAgencyPNet eag = new EditAgencyPNet(mActivity, this);
				// Create mode posts with mode 1, the avatar and qualification files, and an empty
				// id. Edit mode posts with mode 2, null files, and the bean's id or agency_id.
				if (mAgencyBean == null) {
				eag.postData(1, mAvatarFile, mNameStr, mIntroContenStr,
						mAddressStr, mSignatureStr,
						UrlEncodeUtils.enCodeUrl(mTeDianStr), "", mVerFile);
				} else {
					if (TextUtils.isEmpty(mAgencyBean.id)) {
						eag.postData(2, null, mNameStr, mIntroContenStr,
								mAddressStr, mSignatureStr,
								UrlEncodeUtils.enCodeUrl(mTeDianStr), mAgencyBean.agency_id, null);
					} else {
						eag.postData(2, null, mNameStr, mIntroContenStr,
								mAddressStr, mSignatureStr,
								UrlEncodeUtils.enCodeUrl(mTeDianStr), mAgencyBean.id, null);
					}

				}		
		}
			break;
		}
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
		TextView title = $(R.id.title_middle_tv);
		title.setText("机构编辑");
		title.setTextSize(20);
		// The right title text is the save button. Its clicks reach the title_right_tv case in
		// onClick.
		TextView ok = $(R.id.title_right_tv);
		ok.setText("保存");
		ok.setTextSize(18);
		ok.setOnClickListener(this);
		ok.setTextColor(getResources().getColor(R.color.color_027aff));
	}

	/**
	 * Returns true when the form may be submitted. It also copies every field's text into the
	 * m*Str fields that the save branch posts, so it must run before postData.
	 */
	private boolean isInputValid() {
		// Starts false, so every validation failure returns false after exactly one toast.
		boolean valid = false;
		mNameStr = mNameTv.getText().toString();
		mIntroContenStr = mIntroContentTv.getText().toString();
		mAddressStr = mAddTv.getText().toString();
		mTeDianStr = mTedianTv.getText().toString();
		mSignatureStr = mSignatureEdit.getText().toString();
		// In create mode an avatar and a qualification image must have been chosen as well as
		// every text field being filled. The checks stop at the first empty item, so only one
		// message shows per tap. Edit mode skips the two image checks.
		if (mAgencyBean == null) {
			if (TextUtils.isEmpty(mImagePathStr)) {
				ToastUtils.showLong(mActivity, "请设置头像");
			} else if (TextUtils.isEmpty(mNameStr)) {
				ToastUtils.showLong(mActivity, "请填写名字");
			} else if (TextUtils.isEmpty(mIntroContenStr)) {
				ToastUtils.showLong(mActivity, "请填写描述");
			} else if (TextUtils.isEmpty(mAddressStr)) {
				ToastUtils.showLong(mActivity, "请填写地址");
			} else if (TextUtils.isEmpty(mVImgPthStr)) {
				ToastUtils.showLong(mActivity, "请点击资质行，上传营业执照");
			} else if (TextUtils.isEmpty(mTeDianStr)) {
				ToastUtils.showLong(mActivity, "请填写机构特点");
			}else if (TextUtils.isEmpty(mSignatureStr)) {
				ToastUtils.showLong(mActivity, "请填写机构签名");
			} else {
				valid = true;
			}
		} else {
			if (TextUtils.isEmpty(mNameStr)) {
				ToastUtils.showLong(mActivity, "请填写名字");
			} else if (TextUtils.isEmpty(mIntroContenStr)) {
				ToastUtils.showLong(mActivity, "请填写描述");
			} else if (TextUtils.isEmpty(mAddressStr)) {
				ToastUtils.showLong(mActivity, "请填写地址");
			} else if (TextUtils.isEmpty(mTeDianStr)) {
				ToastUtils.showLong(mActivity, "请填写机构特点");
			}else if (TextUtils.isEmpty(mSignatureStr)) {
				ToastUtils.showLong(mActivity, "请填写机构签名");
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	/**
	 * picture selecting handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CropHelper routes the result back through the CropHandler callbacks, using the camera and
		// pick request codes from onClick.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri) {

	}

	@Override
	public void onCompressed(Uri uri) {
		// An image with an empty path is ignored. With index 1, the decoded bitmap is shown and
		// the file is kept as the avatar. With index 2, the file is kept as the qualification
		// image and the row text changes to mark it chosen.
		if (!TextUtils.isEmpty(uri.getPath())) {
			Log.d("TAG", "img_path:=:" + uri.getPath());
			if(1==index){
			// decode success.
			mAvatarImg.setImageBitmap(BitmapUtil.decodeUriAsBitmap(mActivity, uri));
			mAvatarFile = new File(uri.getPath());
			mImagePathStr = uri.getPath();
		} else if (2 == index) {
			mVerFile = new File(uri.getPath());
			mVImgPthStr = uri.getPath();
			mZizhiTv.setText("已选择完成");
		}
		}
	}

	@Override
	public void onCancel() {
		// Reached through CropHelper when picking or taking a photo is cancelled. The stored image
		// state is left unchanged.
		ToastUtils.showLong(mActivity, "设置照片操作取消");
	}

	@Override
	public void onFailed(String message) {
		ToastUtils.showLong(mActivity, "设置照片操作失败");
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Lets CropHelper start its follow-up activities through this activity, so their results
		// also come back to onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		// CropHelper reads the same CropParams instance that onClick configures before launching
		// the camera or the gallery.
		return mCropParams;
	}
	
	/**
	 * init popup_window.
	 */
	private void initPopupWindow(){
		//实例化一个PopupWindow上面的布局
		View view = LayoutInflater.from(mActivity)
				.inflate(R.layout.popupwindow, null);
		 // Both popup buttons use this activity as their listener, so their clicks reach the
		 // choose_DCIM and choose_take_photo cases in onClick.
		 mDCIMTv = (TextView) view.findViewById(R.id.choose_DCIM);
		 mDCIMTv.setOnClickListener(this);
		 mTakePhotoTv = (TextView) view.findViewById(R.id.choose_take_photo);
		 mTakePhotoTv.setOnClickListener(this);
		//实例化一个PopupWindow
		mPopupWindow = new PopupWindow(mActivity);
		mPopupWindow.setContentView(view);
		// The popup fills the whole window and is shown centred over the anchor view.
		mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// A background drawable combined with focusable and outside-touchable settings lets a tap
		// outside the popup's content dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);		
	}

	@Override
	public void onDestroy() {
		// Cache clearing is paired with the end of this screen, after any chosen images have been
		// posted or abandoned.
		CropHelper.clearCacheDir();
		super.onDestroy();
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// The two error strings are checked separately, so a single failure can show both toasts,
		// one after the other.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
			Log.d("TAG", "ERROR_200::" + errorMsg);
		}
		if(!errorString.isEmpty()){
			ToastUtils.showLong(mActivity, "请检查网络");
			Log.d("TAG", "error_400::" + errorString);
		}
	}

	@Override
	public void getResult(String ret) {
		// Any non-empty response counts as success and closes the screen. An empty response leaves
		// the screen open and shows no message.
		if(!TextUtils.isEmpty(ret)){
			ToastUtils.showLong(mActivity, "已提交，开始审核...");
			finish();
		}
	}
	
	@Override
	public void isCanLive(CanLiveBean can) {
		if (can != null) {
			// is_can_live is parsed as an integer, and only the value 1 changes the status label.
			// The progress dialog is hidden in every case, including a null bean.
			int ret = Integer.valueOf(can.is_can_live);
			if (1 == ret) {// 可以做机构
				mIsHaveVTv.setText("认证机构");
			}
		}
		setProgressDialogShow(false);
	}
}
