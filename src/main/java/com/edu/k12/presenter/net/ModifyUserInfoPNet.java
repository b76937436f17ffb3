/*
 * Updates the user profile with a multipart POST. modifyInfo signs the text fields and builds the
 * URL, and modify2Service uploads those fields together with an avatar file. ret "0" is reported
 * as onSuccess(true), and anything else goes to onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoPNet extends BasePNet {
	ISuccess mISuccess;
	Context mContext;
	public ModifyUserInfoPNet(Context context,IBase mIBase){
		super(context, mIBase);
		this.mContext=context;
		this.mISuccess=(ISuccess)mIBase;
}
	public void modifyInfo(File path,String mobile,String user_name,String sex,String role){
		Contants.isNeedUID=true;
		// The sign covers only mobile, user_name, sex and role, with 2 as the last argument where
		// the GET requests here pass 1. The avatar is not part of the sign, and the URL carries
		// only FIELDS and the sign.
		String sign=Contants.getSign(mContext, ListUtils.keyList("mobile","user_name","sex","role"), ListUtils.valueList(mobile,user_name,sex,role), 2);
		String url=Contants.getPostUrl(Contants.MODIFY_USER_INFO)+Contants.FIELDS+"&sign="+sign;
		modify2Service(path,mobile,user_name,sex,role,url);
		
	}
	private void modify2Service(File avatar,String mobile,String user_name,String sex,String role, String url) {
		// avatar must be non-null, because its name is read while the request is being built.
		OkHttpUtils.post().url(url).addFile("avatar", avatar.getName(), avatar).
		addParams("mobile", mobile).addParams("user_name", user_name).addParams("sex", sex)
		.addParams("role", role).
		build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo=new JSONObject(response);
					if("0".equals(jo.optString("ret"))){
						mISuccess.onSuccess(true);
					}else{
						mISuccess.onError("", jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mISuccess.onError(e.getMessage(), "");
				
			}
		});
		
	}

}
