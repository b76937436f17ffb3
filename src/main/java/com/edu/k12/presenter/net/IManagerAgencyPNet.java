/*
 * Builds an I_MANAGER_AGENCY request with agency_id as its single parameter, sends it as an
 * asynchronous GET and turns the reply into an ISuccess callback. A ret of "0" gives
 * onSuccess(true), while other ret values pass the server msg to onError. A network failure passes
 * the exception message instead.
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

/**
 * Deletes the agency with agency_id.
 */
public class IManagerAgencyPNet extends BasePNet {
    Context mContext;
    ISuccess mISuccess;

    public IManagerAgencyPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mISuccess = (ISuccess) iBase;
    }

    public void deleteAgency(String agency_id) {
        // The flag is static, so setting it here also affects any later request built elsewhere
        // until it is reset.
        Contants.isNeedUID = true;
        String url = Contants.getUrl(Contants.I_MANAGER_AGENCY, mContext, ListUtils.keyList("agency_id"), ListUtils.valueList(agency_id), 1);
        Log.e("TAG", "del_manager_agency_url:" + url);
        deleteAgencyFromService(url);
    }

    private void deleteAgencyFromService(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {
                        // The reply's data is ignored, and onSuccess always receives true.
                        mISuccess.onSuccess(true);
                    } else {
                        mISuccess.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Invalid JSON stops here with a printed stack trace, so the view gets no
                    // callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception message goes in the first argument, the reverse of the server
                // error branch.
                mISuccess.onError(e.getMessage(), "");
            }
        });

    }
}
