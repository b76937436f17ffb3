/*
 * Builds an agency-editing form whose save button posts through EditAgencyPNet, but only once
 * isInputValid finds an avatar and all five text fields set. Tapping the avatar row opens a
 * full-screen popup offering the gallery or the camera. Either choice starts a CropHelper intent
 * with cropping off and compression on. The result comes back through onActivityResult to
 * CropHelper.handleResult, which gets this activity as its CropHandler. The onCompressed callback
 * then stores the file and path that the save step reads later. The index field records which
 * picture the popup was opened for, and the server reply arrives in getResult or onError.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.crophelper.BitmapUtil;
import com.edu.k12.crophelper.CropHandler;
import com.edu.k12.crophelper.CropHelper;
import com.edu.k12.crophelper.CropParams;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.presenter.net.EditAgencyPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.utils.UrlEncodeUtils;

import java.io.File;

/** 机构编辑 */
@SuppressLint("InflateParams")
public class EditAgencyActivity2 extends BaseActivity implements IGetResult,
		CropHandler, View.OnClickListener {
	public static final String TAG = "agency_tag";
	CircleImageView mAvatarImg;// 头像
	EditText mNameTv;// 机构名字
	TextView mIsHaveVTv;// 是否提供认证资质
	
	EditText mIntroContentTv;// 简介内容
	EditText mAddTv;// 地址
	EditText mTedianTv;// 特点
	EditText mSignatureEdit;// 签名
	/**
	 * Set only by onCompressed for an avatar; isInputValid treats an empty value as no avatar
	 * chosen and refuses to save.
	 */
	String mImagePathStr = "";//头像地址
	String mNameStr = "";
	String mIntroContenStr = "";
	String mAddressStr = "";
	String mVImgPthStr = "";
	String mTeDianStr = "";
	String mSignatureStr = "";
	
	/**
	 * Both files are passed to postData as uploads; mVerFile stays null unless onCompressed runs
	 * with index 2.
	 */
	File mAvatarFile = null;
	File mVerFile = null;
	PopupWindow mPopupWindow;
	TextView mDCIMTv;// 从相册选择
	TextView mTakePhotoTv;// 拍照
	TextView mZizhiTv;// 资质认证

	CropParams mCropParams;

	/**
	 * Which picture the next compressed image belongs to, where 1 is the avatar; at the starting
	 * value 0, onCompressed drops the image.
	 */
	int index = 0;//标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	@Override
	public void init() {
		setContentView(R.layout.activity_edit_normal);
		initTitle();
		initView();
	}
	
	@Override
	public void initView() {
		RelativeLayout avatarLayout = (RelativeLayout) $(R.id.edit_agency_avatar_layout);// 头像布局
		avatarLayout.setOnClickListener(this);
		mAvatarImg = (CircleImageView) $(R.id.edit_avatar);
		mNameTv = (EditText) $(R.id.edit_name);
		mIsHaveVTv = (TextView) $(R.id.edit_v_text);
		
		RelativeLayout introLayout = (RelativeLayout) $(R.id.edit_agency_intro_layout);
		introLayout.setOnClickListener(this);
		mIntroContentTv = (EditText) $(R.id.edit_agency_intro_content);
		mAddTv = (EditText) $(R.id.edit_location);
		
		RelativeLayout tedian = (RelativeLayout) $(R.id.edit_agency_tedian_layout);
		tedian.setOnClickListener(this);
		mTedianTv = (EditText) $(R.id.edit_tedian);
		
		mSignatureEdit = (EditText) $(R.id.edit_sig);
		
		// Shared with CropHelper through getCropParams; onClick sets enable and compress on this
		// same object just before each gallery or camera intent is built.
		mCropParams = new CropParams(mActivity);// 相机参数初始化 
		// The popup must exist before the avatar row can be tapped, because onClick shows
		// mPopupWindow directly.
		initPopupWindow();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_agency_avatar_layout:// 头像
			// Set before the popup opens so that the image later arriving in onCompressed is
			// treated as the avatar.
			index = 1;
			mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);// 设置弹出窗体的位置
			break;
		case R.id.choose_DCIM:
			
			// onPhotoCropped is empty here, so only the onCompressed path stores the chosen
			// picture.
			mCropParams.enable = false;
			mCropParams.compress = true;
			Intent intent = CropHelper.buildGalleryIntent(mCropParams);
			// Results come back through onActivityResult into CropHelper.handleResult.
			startActivityForResult(intent, CropHelper.REQUEST_PICK);
			mPopupWindow.dismiss();
			break;

		case R.id.choose_take_photo:

			mCropParams.enable = false;
			mCropParams.compress = true;
			Intent intent2 = CropHelper.buildCameraIntent(mCropParams);
			// Routed the same way as the gallery request.
			startActivityForResult(intent2, CropHelper.REQUEST_CAMERA);
			mPopupWindow.dismiss();
			break;
		case R.id.title_right_tv :
			// isInputValid() returns true when every field is filled, and it also copies the field
			// texts into the m...Str fields that postData reads.
			if(isInputValid()){
				// Of the text fields, only the feature text is URL-encoded before posting; the
				// empty string fills the one parameter that no field supplies.
				EditAgencyPNet eag = new EditAgencyPNet(mActivity, this);
				eag.postData(1, mAvatarFile, mNameStr, mIntroContenStr, mAddressStr, mSignatureStr, UrlEncodeUtils.enCodeUrl(mTeDianStr), "", mVerFile);
			}
			break;
		default:
			break;
		}
	}
	private void initTitle(){
		ImageView mLeftBackImg = (ImageView) findViewById(R.id.title_left_img);
		mLeftBackImg.setImageResource(R.drawable.icon_back);
		mLeftBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mTitleTv = (TextView) $(R.id.title_middle_tv);
		mTitleTv.setText("机构编辑");
		mTitleTv.setTextSize(20);
		TextView mRightBtn = (TextView) $(R.id.title_right_tv);
		mRightBtn.setText("保存");
		mRightBtn.setTextSize(18);		
		mRightBtn.setOnClickListener(this);
		mRightBtn.setTextColor(getResources().getColor(R.color.color_027aff));
	}
	/**
	 * Reads all five text fields first, then checks avatar, name, intro, address, signature and
	 * features in that order, and toasts only the first one missing. Whitespace-only text counts
	 * as filled, because TextUtils.isEmpty checks only the length.
	 */
	private boolean isInputValid() {
		boolean valid = false;
		mNameStr = mNameTv.getText().toString();
		mIntroContenStr = mIntroContentTv.getText().toString();
		mAddressStr = mAddTv.getText().toString();
		mTeDianStr = mTedianTv.getText().toString();
		mSignatureStr = mSignatureEdit.getText().toString();

		if(TextUtils.isEmpty(mImagePathStr)){
			ToastUtils.showLong(mActivity, "请设置头像");
		}else if (TextUtils.isEmpty(mNameStr)) {
			ToastUtils.showLong(mActivity, "请填写名字");
		} else if (TextUtils.isEmpty(mIntroContenStr)) {
			ToastUtils.showLong(mActivity, "请填写描述");
		} else if (TextUtils.isEmpty(mAddressStr)) {
			ToastUtils.showLong(mActivity, "请填写地址");
		} else if (TextUtils.isEmpty(mSignatureStr)) {
			ToastUtils.showLong(mActivity, "请填写签名");
		} else if (TextUtils.isEmpty(mTeDianStr)) {
			ToastUtils.showLong(mActivity, "请填写机构特点");
		} else {
			valid = true;
		}
		return valid;
	}

	// 相机回调
	@Override
	protected void onActivityResult(int requestcode, int resultcode,
			Intent intent) {
		// Every activity result, from the gallery or the camera, is handed to CropHelper with this
		// activity as the CropHandler that receives the outcome.
		CropHelper.handleResult(this, requestcode, resultcode, intent);
	}

	@Override
	public void onPhotoCropped(Uri uri) {

	}

	@Override
	public void onCompressed(Uri uri) {
		// 获得图片的uri
		if (!TextUtils.isEmpty(uri.getPath())) {
			Log.d("TAG", "img_path:=:" + uri.getPath());
			if (1 == index) {// 头像上传
				// Shows the decoded bitmap, and keeps both the File for upload and the path string
				// that isInputValid tests.
				mAvatarImg.setImageBitmap(BitmapUtil.decodeUriAsBitmap(mActivity, uri));
				mAvatarFile = new File(uri.getPath());
				mImagePathStr = uri.getPath();
			} else if (2 == index) {// 证书上传
				mVerFile = new File(uri.getPath());
				mVImgPthStr = uri.getPath();
				mZizhiTv.setText("已选择完成");
			}
		}
	}

	@Override
	public void onCancel() {
		ToastUtils.showLong(mActivity, "设置照片操作取消");
	}

	@Override
	public void onFailed(String message) {
		ToastUtils.showLong(mActivity, "设置照片操作失败");
	}

	/**
	 * Lets CropHelper start further intents from this activity, so their results also come back
	 * through onActivityResult.
	 */
	@Override
	public void handleIntent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/**
	 * A full-screen, focusable popup; the empty BitmapDrawable background together with
	 * setOutsideTouchable lets a touch outside the content, or the back key, dismiss it.
	 */
	private void initPopupWindow() {
		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.popupwindow, null);
		mDCIMTv = (TextView) layout.findViewById(R.id.choose_DCIM);
		mDCIMTv.setOnClickListener(this);
		mTakePhotoTv = (TextView) layout.findViewById(R.id.choose_take_photo);
		mTakePhotoTv.setOnClickListener(this);
		mPopupWindow = new PopupWindow(mActivity);
		mPopupWindow.setContentView(layout);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	@Override
	public void onDestroy() {
		CropHelper.clearCacheDir();
		super.onDestroy();
	}
	/**
	 * Each non-empty message shows its own toast and log line, so a single call can show both
	 * toasts.
	 */
	@Override
	public void onError(String errorString, String errorMsg) {
		if(!errorMsg.isEmpty()){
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
		// Any non-empty reply counts as success and closes the screen; an empty reply leaves the
		// form open with no message.
		if (!TextUtils.isEmpty(ret)) {//返回成功
			ToastUtils.showLong(mActivity, "已提交，开始审核...");
			finish();
		}
	}
}
