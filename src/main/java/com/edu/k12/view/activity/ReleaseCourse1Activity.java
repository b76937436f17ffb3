/*
 * Runs the first screen of a two-step course release. The user sets a cover image, name, type,
 * source, grade, course, state and content, and this screen hands the chosen ids and texts to
 * ReleaseCourse2Activity. Startup reads the user and an optional existing course from the intent,
 * binds the views, pre-fills them from that course and requests the grade list. The grade list
 * fills the grade picker, and picking a grade requests the courses for that grade. One popup
 * picker is rebuilt for each field, with mOpenPicker recording which field it serves. The cover
 * comes from the CropHelper gallery flow, whose compressed result sets the image path.
 */
package com.edu.k12.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.crophelper.BitmapUtil;
import com.edu.k12.crophelper.CropHandler;
import com.edu.k12.crophelper.CropHelper;
import com.edu.k12.crophelper.CropParams;
import com.edu.k12.cusview.ListViewPopupWindow;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.imp.IGetGradeList;
import com.edu.k12.presenter.net.GetCourseListPNet;
import com.edu.k12.presenter.net.GradePNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ReleaseCourse1Activity extends BaseActivity implements ICourseLive,
		IGetGradeList, CropHandler, ListViewPopupWindow.OnPopupWindowItemClickListener,
		View.OnClickListener {

	/**
	 * Stays -1 unless initIntent maps the user's role letter ("u" to 1, "t" to 2, "j" to 3). With
	 * -1, none of the source checks in onPopupWindowItemClick match, so any source position is
	 * accepted.
	 */
	int role = -1;
	UserBean mUserBean = null;
	/**
	 * Non-null only when an existing course is being edited. It waives the cover check in
	 * isInputValid and is passed on to the next screen.
	 */
	CourseLiveBean mCourseLiveBean;
	/**
	 * Kept index-aligned with mCourseStringList, so a position from the course popup indexes this
	 * list directly.
	 */
	List<CourseLiveBean> mCourseLiveList = new ArrayList<CourseLiveBean>();
	List<CategoryBean> mGradeList = new ArrayList<CategoryBean>();
	/**
	 * Holds the grade names in the same order as mGradeList, so a position from the grade popup
	 * indexes mGradeList.
	 */
	List<String> mGradeStringList = new ArrayList<String>();
	List<String> mCourseStringList = new ArrayList<String>();
	CategoryBean mGrade;
	CropParams mCropParams;
	ImageView mThumbImg;
	EditText mInputCourseNameEdit;
	EditText mPeopleNumEdit;
	EditText mCourseContentEdit;
	TextView mTypeTv;
	TextView mFromTv;
	TextView mCourseGradeTv;
	TextView mClassTv;
	TextView mStateTv;
	RelativeLayout classLayout;
	ListViewPopupWindow mListViewPopupWindow;
	private Dialog dialog;
	/**
	 * Stays 0 until a picker opens; 0 matches no branch in onPopupWindowItemClick.
	 */
	int mOpenPicker = 0;
	/**
	 * Each id and text field is empty until it is chosen or pre-filled; isInputValid tests these
	 * with TextUtils.isEmpty.
	 */
	String mTypeIDStr = "";
	String mGradeIDStr = "";
	String mClassIDStr = "";
	String mSourceIDStr = "";
	String mStateIDStr = "";
	String mClassNameStr = "";
	String mPeopleNumStr = "";
	String mClassContentStr = "";
	/**
	 * Set only by onCompressed; the cover check reads it.
	 */
	String mImagePathStr = "";

	/**
	 * Extra keys under which onClick hands the collected values to ReleaseCourse2Activity.
	 */
	public static final String IMAGE_PATH = "image_path";
	public static final String COURSE_TAG = "course_live";
	public static final String COURSE_NAME = "course_name";
	public static final String COURSE_TYPE = "course_type";
	public static final String COURSE_SOURSE = "course_sourse";
	public static final String COURSE_GRADE = "course_grade";
	public static final String COURSE_CLASS = "course_class";
	public static final String COURSE_PEOPLE_NUM = "course_people_num";
	public static final String COURSE_STATE = "course_state";
	public static final String COURSE_CONTENT = "course_content";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_release_class1);
		initIntent();
		initTitle();
		// initIntent must run before initView, because initView reads mCourseLiveBean to pre-fill
		// the form.
		initView();
	}

	private void initIntent() {
		// The caller must supply "user_info", because the role check below dereferences it.
		mUserBean = (UserBean) getIntent().getSerializableExtra("user_info");
		if ("u".equals(mUserBean.role)) {
			role = 1;
		} else if ("t".equals(mUserBean.role)) {
			role = 2;
		} else if ("j".equals(mUserBean.role)) {
			role = 3;
		}
		mCourseLiveBean = (CourseLiveBean) getIntent().getSerializableExtra(
				COURSE_TAG);
		Log.d("TAG", "course：：" + mCourseLiveBean);
		Log.e("TAG", "course：：" + mCourseLiveBean);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		// The progress dialog stays up until the grade request answers through getGradeList or
		// onError.
		setProgressDialogShow(true);
		mInputCourseNameEdit = (EditText) $(R.id.course_name_edit);
		mThumbImg = (ImageView) $(R.id.course_thumb);
		RelativeLayout thumbLayout = (RelativeLayout) $(R.id.course_thumb_layout);
		thumbLayout.setOnClickListener(this);

		RelativeLayout typeLayout = (RelativeLayout) $(R.id.course_type_layout);
		typeLayout.setOnClickListener(this);
		mTypeTv = (TextView) $(R.id.course_type);
		RelativeLayout fromLayout = (RelativeLayout) $(R.id.course_from_layout);
		fromLayout.setOnClickListener(this);
		mFromTv = (TextView) $(R.id.course_from);
		RelativeLayout courseGradeLayout = (RelativeLayout) $(R.id.course_grade_layout);
		courseGradeLayout.setOnClickListener(this);
		mCourseGradeTv = (TextView) $(R.id.course_grade);
		classLayout = (RelativeLayout) $(R.id.course_class_layout);
		classLayout.setOnClickListener(this);
		mClassTv = (TextView) $(R.id.course_class);
		mPeopleNumEdit = (EditText) $(R.id.course_people_edit);
		RelativeLayout stateLayout = (RelativeLayout) $(R.id.course_state_layout);
		stateLayout.setOnClickListener(this);
		mStateTv = (TextView) $(R.id.course_state);
		mCourseContentEdit = (EditText) $(R.id.course_content_edit);
		Button submitBton = (Button) $(R.id.course_post_button);
		submitBton.setOnClickListener(this);

		// Pre-fill both the views and the id fields from the course being edited, so isInputValid
		// passes without re-picking.
		if (mCourseLiveBean != null) {
			Glide.with(mActivity).load(mCourseLiveBean.pic1).into(mThumbImg);
			mInputCourseNameEdit.setText(mCourseLiveBean.name);
			// 往里面赋值
			mClassNameStr = mCourseLiveBean.name;
			mTypeTv.setText(mCourseLiveBean.type_text);
			// 往里面赋值
			mTypeIDStr = mCourseLiveBean.type;

			// 往里面赋值
			mSourceIDStr = mCourseLiveBean.course_id;

			mFromTv.setText(mCourseLiveBean.course_name);
			mCourseGradeTv.setText(mCourseLiveBean.category_name);
			// 往里面赋值
			mGradeIDStr = mCourseLiveBean.category_id;

			mClassTv.setText(mCourseLiveBean.course_name);
			// 往里面赋值
			mClassIDStr = mCourseLiveBean.course_id;

			// 往里面赋值
			mStateIDStr = mCourseLiveBean.status;
			// Only "1" and "0" get a label; any other status leaves the text blank while
			// mStateIDStr still holds that status.
			if ("1".equals(mCourseLiveBean.status)) {
				mStateTv.setText("正常");
			} else if ("0".equals(mCourseLiveBean.status)) {
				mStateTv.setText("下架");
			}

			mCourseContentEdit.setText(mCourseLiveBean.content);
			// 往里面赋值
			mClassContentStr = mCourseLiveBean.content;
		}
		// One CropParams instance is kept for the whole screen and is returned by getCropParams
		// while CropHelper handles the result.
		mCropParams = new CropParams(mActivity);
		GradePNet gp = new GradePNet(mActivity, this);
		gp.getData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.course_thumb_layout:// 封面
			// Turns cropping off and compression on, so the picked image is expected back through
			// onCompressed and not onPhotoCropped.
			mCropParams.enable = false;
			mCropParams.compress = true;
			Intent intent = CropHelper.buildGalleryIntent(mCropParams);
			// The request code is later passed to CropHelper.handleResult in onActivityResult.
			startActivityForResult(intent, CropHelper.REQUEST_PICK);
			break;
		case R.id.course_type_layout:// 类型
			mOpenPicker = 1;
			// Each click builds a fresh popup and replaces the previous one; only the last popup's
			// listener and the current mOpenPicker decide what a click means.
			mListViewPopupWindow = new ListViewPopupWindow(mActivity, 5, 228,
					329);
			List<String> list = Util.types();
			mListViewPopupWindow.changeData(list);
			mListViewPopupWindow
					.setOnPopupWindowItemClickListener(ReleaseCourse1Activity.this);
			mListViewPopupWindow.showAsDropDown(mTypeTv);
			break;
		case R.id.course_from_layout:// 来源
			mOpenPicker = 2;

			mListViewPopupWindow = new ListViewPopupWindow(mActivity, 5, 228,
					329);
			List<String> list1 = Util.sources();
			mListViewPopupWindow.changeData(list1);
			mListViewPopupWindow
					.setOnPopupWindowItemClickListener(ReleaseCourse1Activity.this);
			mListViewPopupWindow.showAsDropDown(mFromTv);
			break;
		case R.id.course_grade_layout:// 年级
			mOpenPicker = 3;
			mListViewPopupWindow = new ListViewPopupWindow(mActivity, 5, 228,
					329);
			// This list stays empty until getGradeList returns a non-empty list, so an early tap
			// shows an empty picker.
			mListViewPopupWindow.changeData(mGradeStringList);
			mListViewPopupWindow
					.setOnPopupWindowItemClickListener(ReleaseCourse1Activity.this);
			mListViewPopupWindow.showAsDropDown(mCourseGradeTv);
			break;
		case R.id.course_class_layout:// 课程
			mOpenPicker = 4;
			mListViewPopupWindow = new ListViewPopupWindow(mActivity, 5, 228,
					329);
			// This list is filled only after a grade is picked and its course list arrives, so it
			// is empty before then.
			mListViewPopupWindow.changeData(mCourseStringList);
			mListViewPopupWindow
					.setOnPopupWindowItemClickListener(ReleaseCourse1Activity.this);
			mListViewPopupWindow.showAtLocation(classLayout, Gravity.RIGHT, 0,
					0);
			break;
		case R.id.course_state_layout:// 状态
			mOpenPicker = 5;
			mListViewPopupWindow = new ListViewPopupWindow(mActivity, 5, 228,
					329);
			mListViewPopupWindow.changeData(Util.states());
			mListViewPopupWindow
					.setOnPopupWindowItemClickListener(ReleaseCourse1Activity.this);
			mListViewPopupWindow.showAsDropDown(mStateTv);
			break;
		case R.id.course_post_button:// 下一步
			// Nothing is sent unless validation passes; isInputValid also reads the three edit
			// texts into their fields first.
			if (isInputValid()) {
				Intent intent2 = new Intent(mActivity,
						ReleaseCourse2Activity.class);
				intent2.putExtra(COURSE_NAME, mClassNameStr);
				intent2.putExtra(COURSE_TYPE, mTypeIDStr);
				intent2.putExtra(COURSE_SOURSE, mSourceIDStr);
				intent2.putExtra(COURSE_GRADE, mGradeIDStr);
				intent2.putExtra(COURSE_CLASS, mClassIDStr);
				intent2.putExtra(COURSE_STATE, mStateIDStr);
				intent2.putExtra(COURSE_CONTENT, mClassContentStr);
				// Only the course name, ids, content, user and image path are sent; the people
				// count read in isInputValid is not.
				intent2.putExtra("user_info", mUserBean);
				intent2.putExtra(IMAGE_PATH, mImagePathStr);
				if (mCourseLiveBean != null) {
					intent2.putExtra(COURSE_TAG, mCourseLiveBean);
				}
				startActivity(intent2);
				// Finishing here drops this screen from the back stack once step two is started.
				finish();
			}
			break;
		}
	}

	private void initTitle() {
		ImageView back = (ImageView) findViewById(R.id.title_left_img);
		back.setImageResource(R.drawable.icon_back);
		// The back icon behaves like the back key in onKeyDown: it asks for confirmation before
		// leaving.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initDialog();
			}
		});
		TextView title = (TextView) $(R.id.title_middle_tv);
		title.setText("发布课程");
	}

	private void initDialog() {
		// Each call builds a new dialog, and the field keeps only the latest one.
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
		exitOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		exitCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onPopupWindowItemClick(int position) {
		// mOpenPicker records which picker opened the popup (1 type, 2 source, 3 grade, 4 course, 5
		// state), so the same position means different things here; every picker in onClick must
		// set it before showing its list.
		if (1 == mOpenPicker) {
			// The type id is the zero-based position in Util.types(), so the first entry is sent
			// as "0".
			mTypeIDStr = String.valueOf(position);
			mTypeTv.setText(Util.types().get(position));
			mTypeTv.setTextColor(getResources().getColor(R.color.color_333333));
		} else if (2 == mOpenPicker) {
			// 来源
			if ((position != 0) & (role == 1)) {
				ToastUtils.showLong(mActivity, "您是学生，请选择学生选项");

			} else if (((position != 1) & (role == 2))) {
				ToastUtils.showLong(mActivity, "您是老师，请选择老师选项");
			} else if ((position != 2) & (role == 3)) {
				ToastUtils.showLong(mActivity, "您是机构，请选择机构选项");
			} else {
				mSourceIDStr = String.valueOf(position + 1);
				mFromTv.setText(Util.sources().get(position));
				mFromTv.setTextColor(getResources()
						.getColor(R.color.color_333333));
			}

		} else if (3 == mOpenPicker) {
			// Choosing a grade starts a course-list request for that grade id; the progress dialog
			// stays up until getCourseListLive or onError returns. The course picked for the old
			// grade and its list are dropped.
			setProgressDialogShow(true);
			mClassIDStr = "";
			mClassTv.setText("");
			mCourseLiveList.clear();
			mCourseStringList.clear();
			mGrade = mGradeList.get(position);
			mGradeIDStr = String.valueOf(mGradeList.get(position).id);
			GetCourseListPNet glp = new GetCourseListPNet(mActivity, this);
			glp.getData(String.valueOf(mGradeList.get(position).id), "", "");
			mCourseGradeTv.setText(mGradeList.get(position).category_name);
			mCourseGradeTv.setTextColor(getResources().getColor(
					R.color.color_333333));
		} else if (4 == mOpenPicker) {
			// This relies on mCourseLiveList and mCourseStringList sharing indexes, which
			// getCourseLiveList maintains.
			mClassIDStr = mCourseLiveList.get(position).id;
			mClassTv.setText(mCourseLiveList.get(position).course_name);
			mClassTv.setTextColor(getResources().getColor(R.color.color_333333));
		} else if (5 == mOpenPicker) {
			// The state id is the zero-based position in Util.states().
			mStateIDStr = String.valueOf(position);
			mStateTv.setText(Util.states().get(position));
			mStateTv.setTextColor(getResources().getColor(R.color.color_333333));
		}
	}

	/**
	 * Returns true only when every required field is filled; it also copies the three edit texts
	 * into their fields, so it must run before the values are put into the next intent.
	 */
	private boolean isInputValid() {
		boolean valid = false;

		mClassNameStr = mInputCourseNameEdit.getText().toString();
		mPeopleNumStr = mPeopleNumEdit.getText().toString();
		mClassContentStr = mCourseContentEdit.getText().toString();

		// A cover is required only for a new course, since an edited course already has pic1
		// shown. The checks run in order (cover, name, type, grade, course, state, content), and
		// only the first missing item is reported. Source and people count are not checked.
		if ((mCourseLiveBean == null) && TextUtils.isEmpty(mImagePathStr)) {
			ToastUtils.showLong(mActivity, "请选择课程封面");
		} else if (TextUtils.isEmpty(mClassNameStr)) {
			ToastUtils.showLong(mActivity, "请填写课程名字");
		} else if (TextUtils.isEmpty(mTypeIDStr)) {
			ToastUtils.showLong(mActivity, "请选择课程类型");
		} else if (TextUtils.isEmpty(mGradeIDStr)) {
			ToastUtils.showLong(mActivity, "请选择课程所属年级");
		} else if (TextUtils.isEmpty(mClassIDStr)) {
			ToastUtils.showLong(mActivity, "请选择课程所属学科");
		} else if (TextUtils.isEmpty(mStateIDStr)) {
			ToastUtils.showLong(mActivity, "请选择课程状态");
		} else if (TextUtils.isEmpty(mClassContentStr)) {
			ToastUtils.showLong(mActivity, "请填写课程内容");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// Both toasts can show when both strings are non-empty. The progress dialog is hidden
		// either way, so a failed grade or course request does not leave it up.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getGradeList(List<CategoryBean> list) {
		// An empty grade list leaves both grade lists as they were, so the grade picker shows
		// nothing new.
		if (list.size() > 0) {
			mGradeList = list;
			for (int i = 0; i < list.size(); i++) {
				mGradeStringList.add(list.get(i).category_name);
			}
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getCourseLiveList(List<CourseLiveBean> list) {
		// The grade pick already emptied the lists, so an empty course list leaves them empty.
		if (list.size() > 0) {
			// The old list objects are cleared, then mCourseLiveList is replaced by the returned
			// list and the names are rebuilt from it, keeping both lists index-aligned.
			mCourseLiveList.clear();
			mCourseStringList.clear();
			mCourseLiveList = list;
			for (int i = 0; i < mCourseLiveList.size(); i++) {
				mCourseStringList.add(mCourseLiveList.get(i).course_name);
			}
		}
		setProgressDialogShow(false);
	}

	@Override
	public void getMoreCourseLiveList(List<CourseLiveBean> list) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only shows the exit dialog; its "选择退出" button closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			initDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes this activity as the CropHandler, so the picker result comes back through
		// onCompressed, onPhotoCropped, onCancel or onFailed.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// 这里处理裁切以后的照片Uri，根据实际情况使用Bitmap或者ImageView，或者拿Uri去干什么吧～
	}

	@Override
	public void onCompressed(Uri uri) {
		// A result with an empty path is ignored, leaving both the previous image path and the
		// thumbnail unchanged.
		if (!TextUtils.isEmpty(uri.getPath())) {
			Log.d("TAG", "img_path:=:" + uri.getPath());
			mImagePathStr = uri.getPath();
			mThumbImg.setImageBitmap(BitmapUtil.decodeUriAsBitmap(mActivity,
					uri));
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

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Lets CropHelper launch its follow-up intents from this activity, so their results also
		// arrive in onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

}
