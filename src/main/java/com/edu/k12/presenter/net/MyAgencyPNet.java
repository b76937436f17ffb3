/*
 * Loads the current user's agency memberships in two groups and passes them to IAgencyList.
 * getData requests page 1 with page_size 20 from MY_AGENCY_LIST. The asynchronous callback sends
 * the sujection array to getAgencyList and the administrator array to getMoreAgencyList, in that
 * order, or reports the server msg through onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.imp.IBase;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAgencyPNet extends BasePNet {
	Context mContext;
	IAgencyList mIAgencyList;
	public MyAgencyPNet(Context context,IBase mIBase){
		super(context, mIBase);
		this.mContext=context;
		this.mIAgencyList=(IAgencyList)mIBase;
	}
	public void getData(){
		// This static flag is set before the URL is built and left set, so later requests built
		// through Contants also see it.
		Contants.isNeedUID=true;
		// Both paging values are fixed, so this class never requests any page other than the
		// first.
		String url=Contants.getUrl(Contants.MY_AGENCY_LIST, mContext,
				ListUtils.keyList("page_size", "page_index"), ListUtils.valueList("20","1"), 1);
		LOG("agency_url:"+url);
		getDataFromNet(url);
	}
	private void getDataFromNet(String url) {
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo=new JSONObject(response);
					if("0".equals(jo.optString("ret"))){
						JSONObject jsonobj=jo.optJSONObject("data");
						if(jsonobj==null){
							jsonobj=new JSONObject();
						}
						JSONArray subjectionArray=jsonobj.optJSONArray("sujection");
						List<AgencyBean> subjectionList=new ArrayList<AgencyBean>();
						Gson gson=new Gson();
						// Empty or missing arrays (and a missing data) give empty lists, so both
						// callbacks always get a non-null list.
						if(subjectionArray!=null && subjectionArray.length()>0){
							subjectionList=gson.fromJson(subjectionArray.toString(), new TypeToken<List<AgencyBean>>(){}.getType());
						}
						// getAgencyList fires before the administrator array is even read, so the
						// view gets the two groups in separate calls, with sujection first.
						mIAgencyList.getAgencyList(subjectionList);
						JSONArray administratorArray=jsonobj.optJSONArray("administrator");
						List<AgencyBean> administratorList=new ArrayList<AgencyBean>();
						
						if(administratorArray!=null && administratorArray.length()>0){
							administratorList=gson.fromJson(administratorArray.toString(), new TypeToken<List<AgencyBean>>(){}.getType());
						}
						mIAgencyList.getMoreAgencyList(administratorList);
					}else{
						// Server errors carry msg in the second argument, while the transport
						// error handler below puts the exception message in the first.
						mIAgencyList.onError("", jo.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				mIAgencyList.onError(e.getMessage(),"");
				
			}
		});
		
	}

}
