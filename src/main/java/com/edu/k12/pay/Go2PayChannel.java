/*
 * Starts a payment screen inside this app and then shows how it ended. go2Pay sends the charge
 * string to the app's own WXPayEntryActivity and waits for a result under the caller's request
 * code. showReslut then turns the returned result word into a message dialog. On success, closing
 * that dialog opens a second confirmation, and its button leads to a follow-up screen picked by
 * the shared static IS_GO_CHANNEL, which is reset to 0 afterwards.
 */
package com.edu.k12.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.view.activity.MasonryBuySucccefulActivity;
import com.edu.k12.view.activity.PayOKActivity;

@SuppressLint("InflateParams") public class Go2PayChannel {
	
	/**
	 * Picks the screen shown after a confirmed payment: 1 opens PayOKActivity and closes the
	 * current activity, 2 opens MasonryBuySucccefulActivity, and any other value opens nothing.
	 */
	public static int IS_GO_CHANNEL = 0;
	
	public static void go2Pay (Context context, String pay_channel, String charge, int request_code) {
		Intent intent = new Intent();
    	String packageName = context.getPackageName();
    	// The target class name is built from the running package name, so the activity must sit
    	// in the wxapi subpackage of that package.
    	ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
    	intent.setComponent(componentName);
    	// The charge travels under this extra key, and the context must be an Activity, because
    	// the cast on the next line throws otherwise.
    	intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
    	((Activity) context).startActivityForResult(intent, request_code);
	}
	
	public static void showReslut(final Context context, final String str, String description, String error) {
		// Only these four result words replace the description argument; any other word shows the
		// description the caller passed.
		if("success".equals(str)) {
			description = "支付成功";
		} else if("fail".equals(str)) {
			description = "支付失败";
		} else if("cancel".equals(str)) {
			description = "支付取消";
		} else if("invalid".equals(str)) {
			description = "无效的支付";
		}
		
		final AlertDialog dialog;
		View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		TextView tv_message = (TextView) view.findViewById(R.id.alert_message);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		dialog = new AlertDialog.Builder(context).setView(view).show();
		tv_message.setText(description);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a success result leads on to the confirmation dialog; the first dialog is
				// dismissed in every case.
				if ("success".equals(str)) {
					showDialog(context);
				}
				dialog.dismiss();
			}
		});
		
	}
	
	private static void showDialog(final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("温馨提示");
		dialog.setMessage("支付成功");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (IS_GO_CHANNEL == 1) {
					Intent intent  = new Intent(context, PayOKActivity.class);
					((Activity)context).startActivity(intent);
					((Activity)context).finish();
				} else if (IS_GO_CHANNEL == 2) {
					Intent intent  = new Intent(context, MasonryBuySucccefulActivity.class);
					((Activity)context).startActivity(intent);
				}
				
				// Reset after each confirmation, so a later success opens no follow-up screen
				// unless the flag is set again.
				IS_GO_CHANNEL = 0;
			}
		});
		dialog.create().show();
	}
}
