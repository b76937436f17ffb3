/*
 * Checks whether the user has enrolled in a course. An enrolled user goes straight to the player;
 * otherwise a dialog offers to open the service detail page to enroll.
 */
package com.edu.k12.avutil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.edu.k12.bean.Bean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;

public class HavePermissionUtil{
	Context mContext;
	AlertDialog.Builder mDialog;
	public HavePermissionUtil(Context context){
		mContext = context;
	}
	/**
	 * 
	 * @param b CourseLiveBean
	 * @return 是否可以播放
	 */
	public boolean isCanSee(Bean b){
		boolean isCanSee = false;
		// Throws ClassCastException unless b is a CourseLiveBean.
		final CourseLiveBean cb = (CourseLiveBean) b;
			// Only the exact string "1" counts as enrolled; null or any other value leads to the
			// dialog, and the literal-first equals avoids a null dereference.
			if("1".equals(cb.is_can_see)){//已报名
				isCanSee = true;
				Intent intent = new Intent(mContext, PlayerActivity.class);
				intent.putExtra(PlayerActivity.PLAY_COURSE, cb);
				mContext.startActivity(intent);
			}else{
				//未报名
				dialog(cb);
			}
		// Returns false whenever the dialog is shown, even if the user then confirms.
		return isCanSee;
	}
	private void dialog(final CourseLiveBean cb){
		if(mDialog != null){
			mDialog = null;
		}
		// A new builder is made on each call; "确定" opens the service detail for agency_service_id,
		// and "取消" only closes the dialog.
		mDialog = new AlertDialog.Builder(mContext);
		mDialog.setMessage("您还没有报名当前课程，是否报名？");
		mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(mContext, ServiceDetailActivity.class);
				intent.putExtra(ServiceDetailActivity.SERVICE_ID, cb.agency_service_id);
				mContext.startActivity(intent);
			}
		});
		mDialog.setNegativeButton("取消", null).create().show();
	}
}
