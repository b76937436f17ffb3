/*
 * Creates or updates an agency profile with a multipart POST and returns the agency id from the
 * response. postData picks the mode from type: 1 sends the text fields, and 2 sends them plus
 * agency_id. It signs those fields and builds the POST URL, then postData2Service picks one of
 * four request shapes by which of the two files are non-null. Each shape reads the reply the same
 * way: ret "0" passes data.agency_id to getResult, other ret values pass the server msg to
 * onError, and transport errors pass the exception message.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.ToastUtils;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAgencyPNet extends BasePNet{
	Context mContext;
	IGetResult mIGetResult;
	
	public EditAgencyPNet(Context context, IBase base) {
		super(context, base);
		mContext = context;
		// Throws ClassCastException here if base does not implement IGetResult.
		mIGetResult = (IGetResult) base;
	}
	
	/**
	 * A type other than 1 or 2 matches neither branch, so no request is sent and the listener is
	 * never called.
	 */
	public void postData(int type,File avatar_file, String name, String desc,String address,
			String signature,String tag,String agency_id,File verify_pic){
		String sign;
		
		String url;
		if (1 == type) {
			// Only the five text fields go into the signature, in matching key and value order;
			// the image files are not passed to getSign.
			sign = Contants.getSign(mContext, ListUtils.keyList("name","desc","address","signature","tag"), ListUtils.valueList(name,desc,address,signature,tag), 2);
			
			// The sign is appended as a query parameter after Contants.FIELDS, while the fields
			// themselves travel in the form body built by postData2Service.
			url = Contants.getPostUrl(Contants.ADD_AGENCY) + Contants.FIELDS + "&sign=" + sign;
			// postData2Service takes agency_id before tag, the reverse of postData, so the
			// arguments here are reordered to match.
			postData2Service(type, url, avatar_file, name, desc, address, signature, agency_id,tag,verify_pic);
		}else if (2 == type) {
			// Adds agency_id to the signed keys, matching the extra agency_id form field that
			// every type 2 request sends.
			sign = Contants.getSign(mContext, ListUtils.keyList("name","desc","address","signature","tag","agency_id"),
					ListUtils.valueList(name,desc,address,signature,tag,agency_id), 2);
				
			url = Contants.getPostUrl(Contants.ADD_AGENCY) + Contants.FIELDS + "&sign=" + sign;
			postData2Service(type, url, avatar_file, name, desc, address, signature, agency_id,tag,verify_pic);
		}
	}
	
	/**
	 * The form fields sent for each type mirror the keys signed in postData, so a field added on
	 * one side needs the same change on the other.
	 */
	private void postData2Service(int type,String url, File avatar_file, String name, String desc,
			String address, String signature, String agency_id,String tag,File verify_pic) {
		// The four branches cover every null combination of avatar_file and verify_pic, so exactly
		// one request is sent for type 1.
		if (1 == type) {
			if (avatar_file != null && verify_pic == null) {
				// The avatar is uploaded under the form name agency_pic, with the file's own name
				// as the upload filename.
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("signature", signature)
				.addParams("tag", tag)
				.addFile("agency_pic", avatar_file.getName(), avatar_file)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}else if (avatar_file == null && verify_pic != null) {
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("tag", tag)
				.addParams("signature", signature)
				.addFile("verify_pic", verify_pic.getName(), verify_pic)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}else if (avatar_file == null && verify_pic == null) {
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("tag", tag)
				.addParams("signature", signature)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}else if (avatar_file != null && verify_pic != null) {
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("signature", signature)
				.addParams("tag", tag)
				.addFile("agency_pic", avatar_file.getName(), avatar_file)
				.addFile("verify_pic", verify_pic.getName(), verify_pic)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							// Logs the raw reply at debug level before parsing; only this branch
							// and the matching two-file type 2 branch do so.
							Log.d("TAG", "json==::" + response);
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}
		}else if (2 == type) {
			if (avatar_file != null && verify_pic == null) {
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("tag", tag)
				.addParams("signature", signature)
				.addParams("agency_id", agency_id)
				.addFile("agency_pic", avatar_file.getName(), avatar_file)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							ToastUtils.showLong(mContext, "1111json::"+response);
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}else if (avatar_file == null && verify_pic != null) {
				// Same shape as the type 1 request that sends only verify_pic, plus agency_id.
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("tag", tag)
				.addParams("signature", signature)
				.addParams("agency_id", agency_id)
				.addFile("verify_pic", verify_pic.getName(), verify_pic)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}else if (avatar_file == null && verify_pic == null) {
				// Sends the text fields and agency_id only.
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("tag", tag)
				.addParams("signature", signature)
				.addParams("agency_id", agency_id)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}else if (avatar_file != null && verify_pic != null) {
				// Field order differs from the type 1 two-file request, with agency_id placed
				// between the two files; the names sent are the same set plus agency_id.
				OkHttpUtils.post().url(url)
				.addParams("name", name)
				.addParams("desc", desc)
				.addParams("address", address)
				.addParams("tag", tag)
				.addParams("signature", signature)
				.addFile("agency_pic", avatar_file.getName(), avatar_file)
				.addParams("agency_id", agency_id)
				.addFile("verify_pic", verify_pic.getName(), verify_pic)
				.build().execute(new StringCallback() {
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							Log.d("TAG", "json==::" + response);
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								object = object.optJSONObject("data");
								mIGetResult.getResult(object.optString("agency_id"));
							}else {
								mIGetResult.onError("", object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onError(Request request, Exception e) {
						// A failure in any branch reports e.getMessage() as the first onError
						// argument, with an empty server message.
						mIGetResult.onError(e.getMessage(), "");
					}
				});
			}
		}
	}
}
