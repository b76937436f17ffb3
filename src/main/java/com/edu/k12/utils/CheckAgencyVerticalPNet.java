/*
 * Asks the server whether an agency is verified and reports the answer through IPay.pay.
 * checkVertical builds a GET URL with agency_id, and checkVerticalFromService reads "ret". A "ret"
 * of "0" gives pay(true, null) and any other value gives pay(false, null). Network failures and
 * malformed JSON are only logged, so the view gets no call in those cases.
 */
package com.edu.k12.utils;

import android.content.Context;
import android.util.Log;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IPay;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.presenter.net.BasePNet;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAgencyVerticalPNet extends BasePNet {
    Context mContext;
    IPay mIPay;
    public CheckAgencyVerticalPNet(Context mContext, IBase mIBase) {
        super(mContext, mIBase);
        this.mContext=mContext;
        // The IBase passed in must implement IPay, or the cast throws during construction.
        mIPay=(IPay)mIBase;
    }

    public void checkVertical(String agencyId) {
        // The endpoint path, including its trailing "?", is passed to getUrl as a literal string
        // instead of a Contants constant.
        String url= Contants.getUrl("mobile/agency/checkIsVerify?",mContext, ListUtils.keyList("agency_id"), ListUtils.valueList(agencyId),1);

        Log.e("TAG","check_url::"+url);

        checkVerticalFromService(url);
    }

    private void checkVerticalFromService(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("TAG", "check_json::" + response);
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.optString("ret"))) {
                        mIPay.pay(true, null);
                    } else {
                        // Rejection is reported as false without the server "msg", so the view
                        // cannot tell apart the reasons for a failure.
                        mIPay.pay(false, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("TAG","check_error::"+e.getMessage());
            }
        });
    }
}
