/*
 * Reports a video's vid together with its live id to the UPLOAD_VIDEO_URL endpoint. upload2Tecent
 * builds the GET URL and upload2Tecent2Net sends it asynchronously. Success, server rejection and
 * network failure are each written only to the log, so no view callback is made on any path.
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

public class UploadVideo2TecentPNet extends BasePNet{
    Context mContext;
    ISuccess mISuccess;
    public UploadVideo2TecentPNet(Context mContext, IBase mIBase) {
        super(mContext, mIBase);
        this.mContext=mContext;
        // The constructor still requires the IBase to implement ISuccess, and the cast throws
        // otherwise.
        mISuccess= (ISuccess) mIBase;
    }

    public void upload2Tecent(String liveid,String vid) {

        // Keys and values pair by position, giving live_id=liveid and vid=vid.
        String url = Contants.getUrl(Contants.UPLOAD_VIDEO_URL, mContext, ListUtils.keyList("live_id", "vid"), ListUtils.valueList(liveid, vid),1);

        upload2Tecent2Net(url);
    }

    private void upload2Tecent2Net(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    if ("0".equals(obj.optString("ret"))){
                        Log.d("TAG","upload service Success::");
                    }else{
                        // A non-zero "ret" logs the server's "msg" and is otherwise dropped.
                        Log.d("TAG","upload service fail::"+obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is printed and produces no log line through Log.d.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.d("TAG","EXCEPTION::"+e.getMessage());
            }
        });
    }
}
