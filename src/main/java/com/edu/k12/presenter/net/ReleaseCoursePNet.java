/*
 * Signs and posts course-release requests to the release-course endpoint and reports each outcome
 * to the ISuccess listener that was passed in as the IBase. getData sends a course with one to ten
 * start times. upLoadData sends a course with an optional image, an optional course id and an
 * optional agency id. Each public method builds a key list and a matching value list, passes them
 * to Contants.getSign and appends the result to the post URL. It then hands the same values to its
 * private sender, which posts them through OkHttpUtils, so the signing branches and the sending
 * branches must be changed together. Every response callback parses the body as JSON and treats a
 * "ret" of "0" as success.
 */
package com.edu.k12.presenter.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.netutils.callback.StringCallback;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.ListUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only the context and the listener as fields; each public call builds its own sign, URL and
 * request from its arguments alone.
 */
public class ReleaseCoursePNet extends BasePNet{

	/**
	 * Used only as the context argument to Contants.getSign.
	 */
	Context mContext;
	/**
	 * The same object as the IBase given to the superclass, seen as ISuccess; every callback in
	 * both senders reports through it.
	 */
	ISuccess mISuccess;
	/**
	 * Both collaborators are fixed at construction and never replaced.
	 */
	public ReleaseCoursePNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
		this.mContext = mContext;
		// The cast makes construction throw ClassCastException unless the IBase given also
		// implements ISuccess, so callers must pass a listener of both types.
		this.mISuccess = (ISuccess) mIBase;
	}
	
	/**
	 * @param type 课程类型
	 * @param name 课程名称
	 * @param category_id 课程类别(如年级 (高一、高二等)
	 * @param id 课程ID
	 * @param course_id 科目ID(如数学、语文等)
	 * @param agency_id 所属机构ID
	 * @param is_from 来源
	 * @param status 课程状态
	 * @param total_amount 课程总费用
	 * @param content 课程介绍
	 * @param timeList 课程开始时间(最多10个)
	 */
	public void getData(String id, String type, String name,
			String category_id, String course_id, String agency_id,
			String is_from, String status, String total_amount, String content,
			List<String> timeList) {
		// Stays empty when timeList has zero or more than ten entries, because no branch below
		// matches. The URL then ends in an empty sign, and getData2Service, which branches on the
		// same sizes, sends nothing, so the listener never hears back. timeList must be non-null
		// because size() is called on it.
		String md5Str = "";
		// Each branch pairs key start_time_N with timeList.get(N-1), and keys and values match by
		// position, so both lists must grow and shrink together. For example, three times give
		// thirteen keys: the ten course fields followed by start_time_1 to start_time_3, valued
		// from indexes 0 to 2.
		if (timeList.size() == 10) {
			// Ten times give twenty keys and twenty values, the longest lists any branch signs.
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4", "start_time_5", 
					"start_time_6", "start_time_7", "start_time_8",
					"start_time_9", "start_time_10"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3), timeList.get(4),timeList.get(5),
					timeList.get(6),timeList.get(7), timeList.get(8),timeList.get(9)), 2);
		}else if (timeList.size() == 9) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4", "start_time_5", 
					"start_time_6", "start_time_7", "start_time_8",
					"start_time_9"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3), timeList.get(4),timeList.get(5),
					timeList.get(6),timeList.get(7), timeList.get(8)), 2);
		}else if (timeList.size() == 8) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4", "start_time_5", 
					"start_time_6", "start_time_7", "start_time_8"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3), timeList.get(4),timeList.get(5),
					timeList.get(6),timeList.get(7)), 2);
		}else if (timeList.size() == 7) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4", "start_time_5", 
					"start_time_6", "start_time_7"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3), timeList.get(4),timeList.get(5),
					timeList.get(6)), 2);
		}else if (timeList.size() == 6) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4", "start_time_5", 
					"start_time_6"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3), timeList.get(4),timeList.get(5)), 2);
		}else if (timeList.size() == 5) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4", "start_time_5"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3), timeList.get(4)), 2);
		}else if (timeList.size() == 4) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3", "start_time_4"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2), timeList.get(3)), 2);
		}else if (timeList.size() == 3) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2",
					"start_time_3"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1),
					timeList.get(2)), 2);
		}else if (timeList.size() == 2) {
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1", "start_time_2"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0), timeList.get(1)), 2);
		}else if (timeList.size() == 1) {
			// The smallest case has eleven keys: the ten course fields plus start_time_1, paired
			// with timeList.get(0).
			md5Str = Contants.getSign(mContext, ListUtils.keyList("id", "type", "name",
					"category_id", "course_id", "agency_id", "is_from", "status",
					"total_amount", "content", "start_time_1"),
					ListUtils.valueList(id, type, name,
					category_id, course_id, agency_id, is_from, status,
					total_amount, content, timeList.get(0)), 2);
		}
		// The sign goes into the query string after Contants.FIELDS, joined exactly as getSign
		// returned it; the course fields themselves travel as request parameters added by
		// getData2Service.
		String url = Contants.getPostUrl(Contants.RELEASE_COURSE)+Contants.FIELDS+"&sign=" + md5Str;
		// Logs the whole URL at debug level, sign included.
		Log.d("TAG", "url===::" + url);
		// Forwards exactly the arguments that were signed, so the posted fields carry the values
		// the sign was computed from. Changing a value between signing and sending would make the
		// two disagree.
		getData2Service(url, id, type, name, category_id, course_id, agency_id, is_from, status, total_amount, content, timeList);
	}

	/**
	 * Posts the ten course fields plus one start_time_N field per list entry to the signed URL.
	 * Its size branches mirror those in getData, so any size handled there must be handled here
	 * with the same keys.
	 */
	private void getData2Service(String url, String id, String type, String name,
			String category_id, String course_id, String agency_id,
			String is_from, String status, String total_amount, String content,
			List<String> timeList) {
		// Only sizes one to ten build a request. For any other size, nothing is sent and mISuccess
		// gets no callback.
		if (timeList.size() == 10) {
			// Fields are added in a different order from the signing key list (type, name, id
			// rather than id, type, name), but they form the same set of twenty keys.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).
			addParams("start_time_5", timeList.get(4)).
			addParams("start_time_6", timeList.get(5)).
			addParams("start_time_7", timeList.get(6)).
			addParams("start_time_8", timeList.get(7)).
			addParams("start_time_9", timeList.get(8)).
			addParams("start_time_10", timeList.get(9)).
			build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						// A body that is not a JSON object throws JSONException here, which skips
						// both listener calls below.
						object = new JSONObject(response);
						// optString returns an empty string when "ret" is absent, so a body
						// without it takes the error path. Only the exact string "0" counts as
						// success.
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							// For a server-side failure, the first argument is left empty and the
							// server's msg goes second, the reverse of the transport-error call in
							// onError.
							mISuccess.onError("", object.optString("msg"));
						}
						// Runs after either callback, so msg is logged even on success, when it
						// may be empty.
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						// The parse failure is only printed; the listener gets neither onSuccess
						// nor onError for this request.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					// For a transport failure, the exception message goes first and the
					// server-message slot is empty, so a listener can tell the two kinds of
					// failure apart by which argument is filled.
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 9) {
			// Nine times: start_time_1 to start_time_9 from indexes 0 to 8. The callback below
			// handles the response exactly as in the ten-time branch.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).
			addParams("start_time_5", timeList.get(4)).
			addParams("start_time_6", timeList.get(5)).
			addParams("start_time_7", timeList.get(6)).
			addParams("start_time_8", timeList.get(7)).
			addParams("start_time_9", timeList.get(8)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 8) {
			// Eight times: start_time_1 to start_time_8 from indexes 0 to 7, eighteen fields in
			// all, matching the eighteen keys signed for this size.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).
			addParams("start_time_5", timeList.get(4)).
			addParams("start_time_6", timeList.get(5)).
			addParams("start_time_7", timeList.get(6)).
			addParams("start_time_8", timeList.get(7)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 7) {
			// Seven times, indexes 0 to 6; each shorter branch simply stops adding start_time
			// fields one step earlier.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).
			addParams("start_time_5", timeList.get(4)).
			addParams("start_time_6", timeList.get(5)).
			addParams("start_time_7", timeList.get(6)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 6) {
			// Six times, indexes 0 to 5, sixteen posted fields.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).
			addParams("start_time_5", timeList.get(4)).
			addParams("start_time_6", timeList.get(5)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 5) {
			// Five times, indexes 0 to 4, fifteen posted fields.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).
			addParams("start_time_5", timeList.get(4)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 4) {
			// Four times, indexes 0 to 3, fourteen posted fields.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).
			addParams("start_time_4", timeList.get(3)).build().execute(new StringCallback() {
				
				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 3) {
			// Three times, indexes 0 to 2, matching the thirteen-key example in getData.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).
			addParams("start_time_3", timeList.get(2)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 2) {
			// Two times, indexes 0 and 1, twelve posted fields.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).
			addParams("start_time_2", timeList.get(1)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}else if (timeList.size() == 1) {
			// One time only: start_time_1 follows the ten course fields, matching the eleven-key
			// sign built in getData.
			OkHttpUtils.post().url(url).addParams("type", type).addParams("name", name).addParams("id", id).addParams("category_id", category_id).
			addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("is_from", is_from).addParams("status", status).addParams("total_amount", total_amount).
			addParams("content", content).addParams("start_time_1", timeList.get(0)).build().execute(new StringCallback() {

				@Override
				public void onResponse(String response) {
					JSONObject object;
					try {
						object = new JSONObject(response);
						if ("0".equals(object.optString("ret"))) {
							mISuccess.onSuccess(true);
						}else{
							mISuccess.onError("", object.optString("msg"));
						}
						Log.d("TAG", "error11::" + object.optString("msg"));
						Log.d("TAG", "json:::" +response);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Request request, Exception e) {
					mISuccess.onError(e.getMessage(), "");
					Log.d("TAG", "error::" + e.getMessage());
				}
			});
		}
	}

	/**
	 * @param id 课程ID(可为空)
	 * @param imageFile 课程图片
	 * @param courseTitle 课程名称
	 * @param type 课程类型
	 * @param grade_id 课程类别(年级)
	 * @param course_id 科目ID
	 * @param status 课程状态
	 * @param intro 课程介绍
	 * @param fee 课程总费用
	 * @param agency_id 所属机构ID(可为空)
	 * @param agencyOrPersonal 发布类型(publish_type)
	 */
	public void upLoadData(String id, final File imageFile, String courseTitle, String type, 
			String grade_id, final String course_id, String status, final String intro, 
			final String fee, String agency_id, final String agencyOrPersonal) {
		// Contants.isNeedUID is a shared static flag. It is set to true here before getSign and
		// getPostUrl run below; getData does not touch it, and nothing in this class sets it back.
		Contants.isNeedUID=true;
		// Each of the four branches below assigns sign, so the empty starting value never reaches
		// the URL.
		String sign = "";
		final String url;
		// TextUtils.isEmpty is true for both null and "", so a null and an empty agency_id or id
		// select the same branch. The agency and id tests pick one of four key sets, and each
		// pairs with one request shape in upLoadData2Service.
		if (TextUtils.isEmpty(agency_id)) {
			if (TextUtils.isEmpty(id)) {
				LOG("111111");
				Log.d("TAG", "11111111");
				// No agency and no id gives eight keys: courseTitle is signed as name, grade_id as
				// category_id, fee as total_amount, intro as content and agencyOrPersonal as
				// publish_type.
				sign = Contants.getSign(mContext, ListUtils.keyList(
						"type", "name", "category_id", "course_id", "status", 
						"total_amount","content","publish_type"), 
						ListUtils.valueList(
								type, courseTitle, grade_id, course_id, status, 
								fee, intro,agencyOrPersonal), 2);
			}else{
				LOG("22222");
				Log.d("TAG", "22222");
				// No agency but an id also gives eight keys, with id signed in place of
				// publish_type; in this case publish_type is neither signed nor posted.
				sign = Contants.getSign(mContext, ListUtils.keyList("id",
						"type", "name", "category_id", "course_id", "status", 
						"total_amount","content"), 
						ListUtils.valueList(
								id, type, courseTitle, grade_id, course_id, status, 
								fee, intro), 2);
			}
		}else{
			if (TextUtils.isEmpty(id)) {
				LOG("33333");
				Log.e("TAG", "3333333");
				// An agency but no id gives nine keys, with agency_id signed between course_id and
				// status.
				sign = Contants.getSign(mContext, ListUtils.keyList(
						"type", "name", "category_id", "course_id", "agency_id", 
						"status", "total_amount","content","publish_type"), 
						ListUtils.valueList(
								type, courseTitle, grade_id, 
								course_id, agency_id, status, fee, intro, agencyOrPersonal), 2);
			}else{
				LOG("444444");
				Log.e("TAG", "4444444");
				// Both an agency and an id give all ten keys; this is the only case that signs id,
				// agency_id and publish_type together.
				sign = Contants.getSign(mContext, ListUtils.keyList("id",
						"type", "name", "category_id", "course_id", "agency_id", 
						"status", "total_amount","content","publish_type"), 
						ListUtils.valueList(
								id, type, courseTitle, grade_id, 
								course_id, agency_id, status, fee, intro, agencyOrPersonal), 2);
			}
		}
		// Built the same way as in getData; only the sign differs.
		url = Contants.getPostUrl(Contants.RELEASE_COURSE)+Contants.FIELDS+"&sign=" + sign;
		Log.e("TAG", "url===::" + url);
		// Passes the arguments unchanged so the sender can repeat the same agency and id tests and
		// post the field set just signed. The image is never part of the sign.
		upLoadData2Service(url, id, imageFile, courseTitle, type, 
				grade_id, course_id, status, intro, fee, agency_id, agencyOrPersonal);
	}

	/**
	 * Sends the request for upLoadData. Its outer agency and id tests mirror upLoadData's, and in
	 * the branches that test imageFile, a null image drops only the pic part while the other
	 * fields stay the same.
	 */
	private void upLoadData2Service(String url, String id, final File imageFile,
			String courseTitle, String type, String grade_id,
			String course_id, String status, String intro, String fee, String agency_id, String publish_type) {
		// Uses the same emptiness test as upLoadData, so each request here pairs with the key set
		// signed there.
		if (TextUtils.isEmpty(agency_id)) {
			if (TextUtils.isEmpty(id)) {
				LOG("111111http");
				// No agency and no id: the pic part is always added, with no null test, so
				// imageFile must be non-null in this case because its name is read. The posted
				// fields match the eight signed keys.
				OkHttpUtils.post()
						.url(url)
						.addFile("pic", imageFile.getName(), imageFile)
						.addParams("name", courseTitle)
						.addParams("type", type)
						.addParams("category_id", grade_id)
						.addParams("course_id", course_id)
						.addParams("status", status)
						.addParams("total_amount", fee).addParams("content", intro)
						.addParams("publish_type", publish_type)
						.build()
						.execute(new StringCallback() {

							@Override
							public void onResponse(String response) {
								JSONObject object;
								try {
									object = new JSONObject(response);
									if ("0".equals(object.optString("ret"))) {
										mISuccess.onSuccess(true);
									}else{
										mISuccess.onError("", object.optString("msg"));
									}
									Log.e("TAG", "error11::" + object.optString("msg"));
									Log.e("TAG", "json:::" +response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Request request, Exception e) {
								mISuccess.onError(e.getMessage(),"");
								Log.e("TAG", "error::" + e.getMessage());
							}
						});
			}else{
				// With an id, the image is optional: a null imageFile sends only the eight signed
				// fields and no pic part.
				if (imageFile==null) {
					LOG("22222http");
					Log.e("TAG", "22222http");
					// id comes first and there is no publish_type, matching the second key set in
					// upLoadData.
					OkHttpUtils.post().url(url).addParams("id", id).
					addParams("name", courseTitle).addParams("type", type).addParams("category_id", grade_id).
					addParams("course_id", course_id).addParams("status", status).addParams("total_amount", fee).
					addParams("content", intro).build().execute(new StringCallback() {

						@Override
						public void onResponse(String response) {
							JSONObject object;
							try {
								object = new JSONObject(response);
								if ("0".equals(object.optString("ret"))) {
									mISuccess.onSuccess(true);
								}else{
									mISuccess.onError("", object.optString("msg"));
								}
								Log.e("TAG", "error11::" + object.optString("msg"));
								Log.e("TAG", "json:::" +response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(Request request, Exception e) {
							mISuccess.onError(e.getMessage(),"");
							Log.e("TAG", "error::" + e.getMessage());
						}
					});
				}else{
					LOG("33333http");
					Log.e("TAG", "33333http");
				// Sends the same fields as the null-image case plus the pic part, whose file name
				// is imageFile.getName().
				OkHttpUtils.post()
				.url(url).addParams("id", id).addFile("pic", imageFile.getName(), imageFile)
				.addParams("name", courseTitle).addParams("type", type).addParams("category_id", grade_id)
				.addParams("course_id", course_id).addParams("status", status).addParams("total_amount", fee).
				addParams("content", intro).build()
				.execute(new StringCallback() {
							
					@Override
					public void onResponse(String response) {
						JSONObject object;
						try {
							object = new JSONObject(response);
							if ("0".equals(object.optString("ret"))) {
								mISuccess.onSuccess(true);
							}else{
								mISuccess.onError("", object.optString("msg"));
							}
							Log.e("TAG", "error11::" + object.optString("msg"));
							Log.e("TAG", "json:::" +response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
							
					@Override
					public void onError(Request request, Exception e) {
						mISuccess.onError(e.getMessage(),"");
						Log.e("TAG", "error::" + e.getMessage());
					}
				});
				}
			}
		}else{
			if (TextUtils.isEmpty(id)) {
				LOG("3333333http");
				// With an agency and no id, imageFile is tested for null, unlike the no-agency,
				// no-id case above.
				if (imageFile==null) {
					// Posts nine fields matching the third key set, with no pic part.
					OkHttpUtils.post()
							.url(url)
							.addParams("name", courseTitle)
							.addParams("type", type)
							.addParams("category_id", grade_id)
							.addParams("course_id", course_id)
							.addParams("agency_id", agency_id)
							.addParams("status", status)
							.addParams("total_amount", fee).addParams("content", intro)
							.addParams("publish_type", publish_type)
							.build()
							.execute(new StringCallback() {
										
								@Override
								public void onResponse(String response) {
									JSONObject object;
									try {
										object = new JSONObject(response);
										if ("0".equals(object.optString("ret"))) {
											mISuccess.onSuccess(true);
										}else{
											mISuccess.onError("", object.optString("msg"));
										}
										Log.e("TAG", "error11::" + object.optString("msg"));
										Log.e("TAG", "json:::" +response);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
										
								@Override
								public void onError(Request request, Exception e) {
									mISuccess.onError(e.getMessage(),"");
									Log.e("TAG", "error::" + e.getMessage());
								}
							});
				}else {
					// Posts the same nine fields with the image added as pic.
					OkHttpUtils.post()
							.url(url)
							.addFile("pic", imageFile.getName(), imageFile)
							.addParams("name", courseTitle)
							.addParams("type", type)
							.addParams("category_id", grade_id)
							.addParams("course_id", course_id)
							.addParams("agency_id", agency_id)
							.addParams("status", status)
							.addParams("total_amount", fee).addParams("content", intro)
							.addParams("publish_type", publish_type)
							.build()
							.execute(new StringCallback() {
										
								@Override
								public void onResponse(String response) {
									JSONObject object;
									try {
										object = new JSONObject(response);
										if ("0".equals(object.optString("ret"))) {
											mISuccess.onSuccess(true);
										}else{
											mISuccess.onError("", object.optString("msg"));
										}
										Log.e("TAG", "error11::" + object.optString("msg"));
										Log.e("TAG", "json:::" +response);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
										
								@Override
								public void onError(Request request, Exception e) {
									mISuccess.onError(e.getMessage(),"");
									Log.e("TAG", "error::" + e.getMessage());
								}
							});
				}
			}else{
				LOG("444444http");
				// Agency and id given: the ten fields of the fourth key set are posted, with pic
				// added only when imageFile is non-null.
				if (imageFile==null) {
					// Ten fields, id first, agency_id and publish_type included, exactly the keys
					// signed in the last branch of upLoadData.
					OkHttpUtils.post().url(url).addParams("id", id).
					addParams("name", courseTitle).addParams("type", type).addParams("category_id", grade_id).
					addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("status", status).addParams("total_amount", fee).
					addParams("content", intro).addParams("publish_type", publish_type).build().execute(new StringCallback() {

						@Override
						public void onResponse(String response) {
							JSONObject object;
							try {
								object = new JSONObject(response);
								if ("0".equals(object.optString("ret"))) {
									mISuccess.onSuccess(true);
								}else{
									mISuccess.onError("", object.optString("msg"));
								}
								Log.e("TAG", "error11::" + object.optString("msg"));
								Log.e("TAG", "json:::" +response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(Request request, Exception e) {
							mISuccess.onError(e.getMessage(),"");
							Log.e("TAG", "error::" + e.getMessage());
						}
					});
				}else {
				// Posts the ten signed fields plus the image; only the pic part differs from the
				// null-image request above.
				OkHttpUtils.post()
						.url(url).addParams("id", id).addFile("pic", imageFile.getName(), imageFile)
						.addParams("name", courseTitle).addParams("type", type).addParams("category_id", grade_id)
						.addParams("course_id", course_id).addParams("agency_id", agency_id).addParams("status", status).addParams("total_amount", fee).
					addParams("content", intro).addParams("publish_type", publish_type).build()
						.execute(new StringCallback() {
									
							@Override
							public void onResponse(String response) {
								JSONObject object;
								try {
									object = new JSONObject(response);
									// As in every callback here, success is reported only for a
									// "ret" of "0", and a JSON parse failure reports nothing to
									// the listener.
									if ("0".equals(object.optString("ret"))) {
										mISuccess.onSuccess(true);
									}else{
										mISuccess.onError("", object.optString("msg"));
									}
									Log.e("TAG", "error11::" + object.optString("msg"));
									Log.e("TAG", "json:::" +response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
									
							@Override
							public void onError(Request request, Exception e) {
								mISuccess.onError(e.getMessage(),"");
								Log.e("TAG", "error::" + e.getMessage());
							}
						});
				}
			}
		}
	}
}
