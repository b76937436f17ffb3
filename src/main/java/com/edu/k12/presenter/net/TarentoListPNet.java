/*
 * Fetches a paged list of TarentoBean items from the TARENTO_LIST endpoint and hands it to the
 * view passed in as IBase. getData loads the first page of 20 and reports through getTarentoList.
 * getMoreData loads a chosen page and reports through getMoreTarentoList, so the view can tell a
 * refresh from an append. Both share the same parse steps: a "ret" of "0" means success and "data"
 * is parsed with Gson, while any other "ret" shows "msg" as a toast and passes it to onError.
 * Results arrive asynchronously through OkHttpUtils callbacks.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.TarentoBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ITarentoList;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.edu.k12.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarentoListPNet extends BasePNet{
    Context mContext;
    ITarentoList mITarentoList;
    public TarentoListPNet(Context mContext, IBase mIBase) {
        super(mContext, mIBase);
        this.mContext=mContext;
        // The caller's IBase must also implement ITarentoList, or this cast throws
        // ClassCastException during construction.
        mITarentoList= (ITarentoList) mIBase;
    }

    public void getData(){
        // Keys and values pair by position, so this builds page_size=20 and page_index=1, which is
        // a fixed request for the first page.
        String url= Contants.getUrl(Contants.TARENTO_LIST,mContext, ListUtils.keyList("page_size","page_index"), ListUtils.valueList("20","1"),1);

        Log.e("TAG","tarent_url:"+url);

        getDataFromNet(url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not valid JSON throws JSONException, which is only printed,
                    // so the view gets neither a list nor an error callback.
                    JSONObject obj=new JSONObject(response);
                    if("0".equals(obj.optString("ret"))){
                        Gson g=new Gson();
                        List<TarentoBean> list=new ArrayList<>();
                        // The array is read twice: as a raw string for Gson to parse, and as a
                        // JSONArray only to check that it exists and is non-empty.
                        String strList = obj.optString("data");
                        JSONArray array=obj.optJSONArray("data");
                        // If "data" is missing or not an array, optJSONArray returns null and the
                        // list stays empty.
                        if (array!=null && array.length()>0){
                            list = g.fromJson(strList, new TypeToken<List<TarentoBean>>() {}.getType());
                        }
                        // Success with an empty "data" array still calls the view, for example
                        // "data":[] delivers a list of size zero.
                        mITarentoList.getTarentoList(list);
                    }else{
                        ToastUtils.showLong(mContext, obj.optString("msg"));
                        // In onError the second argument carries the server message and the first
                        // carries exception text, so the first is empty here.
                        mITarentoList.onError("",obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // A network or HTTP failure reports the exception text with no toast, unlike a
                // non-zero "ret".
                mITarentoList.onError(e.getMessage(),"");
            }
        });
    }

    public void getMoreData(int page) {

        // Sets the shared static Contants.isNeedUID flag before getUrl runs; nothing here clears
        // it, so it stays true afterwards.
        Contants.isNeedUID=true;

        // The page number becomes a string, so page 3 gives page_index=3 and page_size=20; the key
        // order differs from getData, but pairs still match by position.
        String url= Contants.getUrl(Contants.TARENTO_LIST,mContext, ListUtils.keyList("page_index","page_size"), ListUtils.valueList(page+"","20"),1);

        LOG("tarent_url:" + url);

        getMoreDataFromNet(url);
    }

    private void getMoreDataFromNet(String url) {
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj=new JSONObject(response);
                    if("0".equals(obj.optString("ret"))){
                        Gson g=new Gson();
                        List<TarentoBean> list=new ArrayList<>();
                        String strList = obj.optString("data");
                        JSONArray array=obj.optJSONArray("data");
                        if (array!=null && array.length()>0){
                            list = g.fromJson(strList, new TypeToken<List<TarentoBean>>() {}.getType());
                        }
                        // Parsing is the same as on the first-page path, but the list goes to
                        // getMoreTarentoList so the view can append instead of replace.
                        mITarentoList.getMoreTarentoList(list);
                    }else{
                        ToastUtils.showLong(mContext, obj.optString("msg"));
                        mITarentoList.onError("",obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                mITarentoList.onError(e.getMessage(),"");
            }
        });
    }

}
