/*
 * Fetches the list of courses a given user has released and hands it to a course-list view in two
 * stages. getData loads the first load for a uid and remembers that uid, and getMoreData loads
 * later pages for the same uid. Each stage builds a URL with Contants.getUrl, sends a GET through
 * OkHttpUtils and parses the reply in its own callback. A reply whose "ret" is "0" becomes a list
 * of CourseLiveBean objects, while any other "ret" and any network failure go to onError. getData
 * must run before getMoreData, because getMoreData reads mUid.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.util.Log;

import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICourseLive;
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

/**
 * 
 * @Description: 我发布的课程net
 */
public class MyCoursePNet extends BasePNet {

	Context mContext;
	/**
	 * Receives every result and error from both request callbacks.
	 */
	ICourseLive mICourseLive;
	String mUid;// getData 传入的用户，加载更多时沿用

	public MyCoursePNet(Context mContext, IBase iMyCourseLive) {
		super(mContext, iMyCourseLive);
		this.mContext = mContext;
		// The cast throws ClassCastException if the IBase passed in does not also implement
		// ICourseLive.
		mICourseLive = (ICourseLive) iMyCourseLive;

	}

    public void getData(String uid) {
        // Stored before the request so a later getMoreData can reuse it; no paging keys are sent
        // on this first load.
        mUid = uid;
        // isNeedUID is a static flag on Contants, shared with the other presenters, so it is set
        // just before getUrl is called; here uid is supplied as an explicit key instead.
        Contants.isNeedUID = false;
        String course_url = Contants.getUrl(
                Contants.MY_RELEASE_COURSE_LIST, mContext,
                ListUtils.keyList("uid"), ListUtils.valueList(uid), 1);
        LOG("course_url::" + course_url);
        getDataFromNet(course_url);
    }

    private void getDataFromNet(String url) {
        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object throws JSONException, which is only
                            // printed below, so the view gets neither a list nor an error for it.
                            JSONObject json = new JSONObject(response);
                            List<CourseLiveBean> courselive = new ArrayList<>();
                            // optString gives "" for a missing "ret", which falls into the error
                            // branch like any non-zero code.
                            String code = json.optString("ret");
                            if ("0".equals(code)) {
                                JSONArray array = json.optJSONArray("data");

                                // optJSONArray returns null when "data" is missing or not an
                                // array; the list then stays empty, as for an empty array.
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array
                                                .optJSONObject(i);
                                        Gson gson = new Gson();
                                        // Each element is parsed on its own so a null element from
                                        // optJSONObject becomes the string "null" here.
                                        CourseLiveBean cb = gson.fromJson(
                                                object.toString(),
                                                new TypeToken<CourseLiveBean>() {
                                                }.getType());
                                        courselive.add(cb);
                                    }
                                }
                                // Called on every "ret" of "0", with an empty list when no items
                                // came back, so the view can tell an empty result from a failure.
                                mICourseLive.getCourseLiveList(courselive);
                            } else {
                                String msg = json.optString("msg");
                                // Server-side failure: the first argument is left empty and the
                                // server's "msg" goes in the second, the reverse of the
                                // network-failure path below.
                                mICourseLive.onError("", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or HTTP failure: the exception message is the first argument and
                        // the second is empty.
                        mICourseLive.onError(e.getMessage(), "");
                    }


                });
    }

    // 加载更多
	public void getMoreData(int page_index) {
        // The uid given to getData is passed again, so the next page is that user's courses (on
        // someone else's homepage too); the page is fixed at 10 items.
        Contants.isNeedUID = false;
	    // Keys and values are given as two lists in the same order, so uid pairs with mUid,
	    // page_size with "10" and page_index with the page number as text, e.g. page 3 gives
	    // page_index "3".
	    String url = Contants.getUrl(Contants.MY_RELEASE_COURSE_LIST, mContext,
                ListUtils.keyList("uid","page_size","page_index"), ListUtils.valueList(mUid,"10",page_index+""), 1);
	    Log.d("TAG", "more_url::"+url);
	    getMoreDataFromNet(url);
	}

    private void getMoreDataFromNet(String url) {
        OkHttpUtils.get().url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // As in the first load, a non-JSON body only prints the JSONException
                            // and no callback fires.
                            JSONObject json = new JSONObject(response);

                            // 数据
                            List<CourseLiveBean> courselive = new ArrayList<>();
                            String code = json.optString("ret");
                            if ("0".equals(code)) {
                                JSONArray array = json.optJSONArray("data");

                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array
                                                .optJSONObject(i);
                                        Gson gson = new Gson();
                                        CourseLiveBean cb = gson.fromJson(
                                                object.toString(),
                                                new TypeToken<CourseLiveBean>() {
                                                }.getType());
                                        // Unlike the first load, course_list is also parsed into
                                        // CourseList objects; a missing key gives null and
                                        // length() throws, and an empty array leaves whatever Gson
                                        // set on the bean.
                                        JSONArray jsonArray = object.optJSONArray("course_list");
                                        if(jsonArray.length()>0){
                                            // The array is serialized again and parsed as a whole
                                            // list, replacing the course_list that Gson set on the
                                            // bean from the element.
                                            List<CourseLiveBean.CourseList> list = gson.fromJson(jsonArray.toString(),new TypeToken<List<CourseLiveBean.CourseList>>(){}.getType());
                                            cb.course_list = list;
                                        }
                                        courselive.add(cb);
                                    }
                                }
                                // Later pages go to getMoreCourseLiveList rather than
                                // getCourseLiveList, so the view can tell them from the first
                                // load; an empty list is sent when the page has no items.
                                mICourseLive
                                        .getMoreCourseLiveList(courselive);
                            } else {
                                String msg = json.optString("msg");
                                // Same argument order as the first load: empty first, server
                                // message second.
                                mICourseLive.onError("", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Exception message first, empty second.
                        mICourseLive.onError(e.getMessage(), "");
                    }


                });
    }

}
