/*
 * Sends a gift request for gift_id, live_id and to_uid and reports the returned gift to
 * ISendGiftSuccess. send sets isNeedUID to true, builds the SEND_GIFT URL with the three ids and
 * starts an asynchronous GET. When ret is "0", the data field is read as text and mapped to a
 * GiftBean; otherwise msg goes to onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.GiftBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISendGiftSuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GiveGiftPNet extends BasePNet {
    Context mContext;
    ISendGiftSuccess mISendGiftSuccess;

    public GiveGiftPNet(Context context, IBase iBase) {
        super(context, iBase);
        this.mContext = context;
        mISendGiftSuccess = (ISendGiftSuccess) iBase;
    }

    public void send(String gift_id, String live_id, String to_uid) {
        // The flag is static, so it stays true for any request built afterwards until another
        // class clears it.
        Contants.isNeedUID = true;
        String url = Contants.getUrl(Contants.SEND_GIFT, mContext, ListUtils.keyList("gift_id", "live_id", "to_uid"), ListUtils.valueList(gift_id, live_id, to_uid), 1);
        send2User(url);
    }

    private void send2User(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String string) {
                try {
                    Log.d("TAG", "gift_json::" + string);
                    JSONObject object = new JSONObject(string);
                    if ("0".equals(object.optString("ret"))) {

                        Gson g = new Gson();

                        Type giftType = new TypeToken<GiftBean>() {
                        }.getType();
                        // optString returns the nested data object serialized as JSON text, or ""
                        // when data is missing, in which case Gson returns null and onSendSuccess
                        // receives null.
                        String data = object.optString("data");
                        GiftBean giftBean = g.fromJson(data, giftType);
                        mISendGiftSuccess.onSendSuccess(giftBean);
                    } else {
                        mISendGiftSuccess.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Invalid JSON ends here with only a printed stack trace, so neither callback
                    // runs.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network failure puts the exception message in the first argument and leaves
                // the server message empty.
                mISendGiftSuccess.onError(e.getMessage(), "");
            }
        });

    }
}
