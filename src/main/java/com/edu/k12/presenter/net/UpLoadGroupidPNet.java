/*
 * Sends a live id and a group id to the UPLOAD_GROUP_ID endpoint and reports the outcome to a view
 * that implements ISuccess. upload builds the GET URL and upload2Service runs it asynchronously. A
 * "ret" of "0" yields onSuccess(true), while any other "ret" or a network failure yields onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadGroupidPNet extends BasePNet{
    ISuccess mISuccess;
    Context mContext;
    public UpLoadGroupidPNet(Context mContext, IBase mIBase) {
        super(mContext, mIBase);
        this.mContext=mContext;
        // The IBase passed in must implement ISuccess, or this cast throws when the object is
        // built.
        mISuccess= (ISuccess) mIBase;
    }

    public void upload(String liveid,String groupid) {

        // Sets the shared static Contants.isNeedUID flag before the URL is built, and leaves it
        // set.
        Contants.isNeedUID=true;

        String url= Contants.getUrl(Contants.UPLOAD_GROUP_ID,mContext, ListUtils.keyList("live_id","group_id"), ListUtils.valueList(liveid,groupid),1);

        Log.d("TAG","upload_groupid_url::"+url);

        upload2Service(url,liveid,groupid);
    }

    private void upload2Service(String url,String liveid, String groupid) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("TAG","upload_json::"+response);
                    JSONObject obj=new JSONObject(response);
                    if("0".equals(obj.optString("ret"))){
                        mISuccess.onSuccess(true);
                    }else{
                        // Server rejections put "msg" in the second argument and leave the first
                        // empty, matching how the other calls here report errors.
                        mISuccess.onError("",obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed, so the view receives neither onSuccess nor
                    // onError.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                mISuccess.onError(e.getMessage(),"");
            }
        });
    }

}
