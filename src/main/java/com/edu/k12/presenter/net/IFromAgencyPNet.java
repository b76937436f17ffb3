/*
 * deleteTeacher sends the given id to the I_FROM_AGENCY endpoint and reports the outcome to the
 * ISuccess view. It sets the static isNeedUID flag to true, builds the URL with id as its only
 * parameter and starts an asynchronous GET. A ret of "0" yields onSuccess(true), and other ret
 * values pass msg to onError. Network failures pass the exception message to onError.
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

public class IFromAgencyPNet extends BasePNet {
    Context mContext;
    ISuccess mISuccess;

    public IFromAgencyPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mISuccess = (ISuccess) iBase;
    }

    public void deleteTeacher(String id) {
        // The flag is static, so it stays true for every request built afterwards until another
        // class clears it.
        Contants.isNeedUID = true;
        String url = Contants.getUrl(Contants.I_FROM_AGENCY, mContext, ListUtils.keyList("id"), ListUtils.valueList(id), 1);
        Log.e("TAG", "i_from_agency_url:" + url);
        deleteTeacherFromService(url);
    }

    private void deleteTeacherFromService(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {
                        // Only the ret code is checked, and onSuccess always receives true.
                        mISuccess.onSuccess(true);
                    } else {
                        mISuccess.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception message goes first, and the server message is empty.
                mISuccess.onError(e.getMessage(), "");
            }
        });

    }
}
