/*
 * Loads an agency's home page with a GET request and hands an AgencyBean, with its tag list, to
 * IPersonalHomePage. getData asks for the first page of 20 entries for the given agency_id.
 * getDataFromNet maps data to AgencyBean with Gson and then rebuilds each tag and its pivot by
 * hand before calling getAgencyDetail. Server errors are both shown as a long toast and passed to
 * onError.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.PivotBean;
import com.edu.k12.bean.TagBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.IPersonalHomePage;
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

/**
 * For the Personal HomePage
 */
public class PersonalHomepagePNet extends BasePNet {

    Context mContext;
    IPersonalHomePage mIPersonalHomePage;
    public PersonalHomepagePNet(Context context, IBase mIBase) {
        super(context, mIBase);
        this.mContext = context;
        mIPersonalHomePage = (IPersonalHomePage) mIBase;
    }
    //Here is for getting agency
    public void getData(String agency_id) {
        // Page size 20 and page index 1 are fixed, so only the first page is requested.
        String homepage_url = Contants.getUrl("mobile/agency/info?", mContext, ListUtils.keyList("agency_id", "page_size", "page_index"), ListUtils.valueList(agency_id, "20", "1"), 1);
        LOG("homepage_url:"+ homepage_url);
        getDataFromNet(homepage_url);

    }

    private void getDataFromNet(String homepage_url) {
        OkHttpUtils.get().url(homepage_url).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    LOG("home_page_json:" + response);
                    JSONObject object = new JSONObject(response);
                    if ("0".equals(object.optString("ret"))){
                        JSONObject obj = object.optJSONObject("data");
                        Gson g = new Gson();
                        // Gson maps the whole data object first; the tags array is then walked on
                        // its own to fill mTagList.
                        AgencyBean ab = g.fromJson(obj.toString(), new TypeToken<AgencyBean>(){}.getType());

                        JSONArray tagArray = obj.optJSONArray("tags");
                        List<TagBean> tagList = new ArrayList<TagBean>();
                        // With an empty tags array mTagList is left as Gson produced it rather
                        // than replaced by a new list.
                        if (tagArray.length() > 0){
                                for (int i = 0; i < tagArray.length(); i++) {
                                    JSONObject tagObject = tagArray.optJSONObject(i);
                                    TagBean tb = new TagBean();
                                    // Missing id or tag_name become empty strings, since optString
                                    // returns "" for absent keys.
                                    tb.id = tagObject.optString("id");
                                    tb.tag_name = tagObject.optString("tag_name");

                                    // Each tag must carry a "pivot" object, otherwise pivotObject is null
                                    // and the next line throws.
                                    JSONObject pivotObject = tagObject.optJSONObject("pivot");
                                    PivotBean pb = new PivotBean();
                                    pb.agency_id = pivotObject.optString("agency_id");
                                    pb.tag_id = pivotObject.optString("tag_id");
                                    // Each TagBean gets its own PivotBean holding agency_id and
                                    // tag_id from that tag's pivot object.
                                    tb.pb = pb;

                                    tagList.add(tb);
                                }
                                ab.mTagList = tagList;

                        }
                        // The second argument is always null on this path.
                        mIPersonalHomePage.getAgencyDetail(ab, null);

                    }else{
                        // The server message is shown to the user here as well as passed on to
                        // onError.
                        ToastUtils.showLong(mContext, object.optString("msg"));
                        mIPersonalHomePage.onError("", object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                // Transport failures pass the exception message with an empty server message.
                mIPersonalHomePage.onError(e.getMessage(), "");
            }
        });

    }


}
