/*
 * Shown after a live session ends. On start it leaves the room through ExitRoomPNet, then branches
 * on the creator flag from the intent. For the creator, when CAN_RECORD_VIDEO is "1", the
 * recording identified by VID is also uploaded. A viewer instead fetches the room's viewer and
 * praise counts on a background thread, which posts messages to mHandler. The exit and upload
 * presenters both use this activity as their ISuccess callback, so onSuccess and onError cannot
 * tell which request answered.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.k12.R;
import com.edu.k12.avsdk.HttpUtil;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.ExitRoomPNet;
import com.edu.k12.presenter.net.UploadVideo2TecentPNet;
import com.edu.k12.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveEndActivity extends BaseActivity implements ISuccess, View.OnClickListener {
    /**
     * Message codes for mHandler, sent from the getLiveInfo thread.
     */
    public static final int ERROR_INTERNET = 0;
    public static final int SHOW_LIVE_INFO = 1;

    public static String TAG = "TAG";
    /**
     * The extra key for the creator flag read in initIntent; the launching screen has to use this
     * same constant.
     */
    public static String IS_CREATE = "";
    public static String LIVE_ID = "live_id";
    public static String VID = "v_id";
    public static String ROOM_NUM = "roomnum";

    //控件的声明
    ImageView mCloseImg;//close
    ImageView mWeiboImg;
    ImageView mWeChatImg;
    ImageView mQQZoneImg;
    ImageView mQQImg;
    ImageView mCircleImg;
    Button mStartLiveBton;
    TextView mDeleteTv;

    /**
     * Created while the activity is constructed, so its messages run on the main thread even when
     * they are sent from the getLiveInfo thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case ERROR_INTERNET:
                    Toast.makeText(mActivity, "网络链接错误", Toast.LENGTH_SHORT).show();
                    break;

                case SHOW_LIVE_INFO:
                    // SHOW_LIVE_INFO only logs the counts stored by getLiveInfo.
                    Log.d(TAG, "v::" + viewercount + " p::" + praisecount);

                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });

    //参数初始化
    String live_id = "";
    boolean isCreater = false;
    String VIDStr = "";
    int roomNum = 0;

    int viewercount = 0;
    int praisecount = 0;
    String can_record_video = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    @Override
    public void init() {
        setContentView(R.layout.activity_live_end);

        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        live_id = intent.getStringExtra(LIVE_ID);
        isCreater = intent.getBooleanExtra(IS_CREATE, false);
        VIDStr = intent.getStringExtra(VID);
        // Defaults to 0 when the launcher sets no room number, and 0 is then sent as roomnum.
        roomNum = intent.getIntExtra(ROOM_NUM, 0);

        Log.d(LOG_TAG, "iscreate::" + isCreater);
    }

    @Override
    public void initView() {
        // Stays visible until onSuccess or onError hides it.
        setProgressDialogShow(true);
        //获取控件
        mCloseImg = $(R.id.live_end_close);
        mCloseImg.setOnClickListener(this);

        mWeiboImg = $(R.id.live_end_weibo);
        mWeiboImg.setOnClickListener(this);

        mWeChatImg = $(R.id.live_end_wechat);
        mWeChatImg.setOnClickListener(this);

        mQQZoneImg = $(R.id.live_end_qq_zone);
        mQQZoneImg.setOnClickListener(this);

        mQQImg = $(R.id.live_end_qq);
        mQQImg.setOnClickListener(this);

        mCircleImg = $(R.id.live_end_circle);
        mCircleImg.setOnClickListener(this);

        mStartLiveBton = $(R.id.live_end_start_live);
        mStartLiveBton.setOnClickListener(this);

        mDeleteTv = $(R.id.live_end_delete);
        mDeleteTv.setOnClickListener(this);

        ExitRoomPNet ep = new ExitRoomPNet(mActivity, this);
        // Sent for both roles, with the creator flag passed along with the live id.
        ep.exitRoom(live_id, isCreater);


        // Read with StartLiveActivity's key. Only "1" triggers an upload; "0" just logs, and any
        // other value does nothing.
        can_record_video = getIntent().getStringExtra(StartLiveActivity.CAN_RECORD_VIDEO);
        if (isCreater) {

            if ("1".equals(can_record_video)) {
                UploadVideo2TecentPNet up = new UploadVideo2TecentPNet(mActivity, this);
                up.upload2Tecent(live_id, VIDStr);
            } else if ("0".equals(can_record_video)) {
                Log.d(LOG_TAG, "没有权限录制");
            }

        } else {
            getLiveInfo();
        }

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_end_close:
                finish();
                break;
            case R.id.live_end_start_live:
                finish();
                break;

        }
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // TextUtils.isEmpty also accepts null, so null arguments are fine here, unlike in the
        // other error handlers.
        if (!TextUtils.isEmpty(errorString)) {
            Log.d(LOG_TAG, "exit_error_exception::" + errorString);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            Log.d(LOG_TAG, "exit_error::" + errorMsg);
        }
        setProgressDialogShow(false);
    }

    @Override
    public void onSuccess(boolean isSuccess) {
        // Shown for any onSuccess, including the upload's, and whatever isSuccess holds.
        ToastUtils.showLong(mActivity, "您已退出房间");

        setProgressDialogShow(false);
    }

    public void getLiveInfo() {

        // The HTTP call runs on a new thread, and outcomes reach the UI through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                JSONObject object = new JSONObject();
                try {
                    // The request has one form field, liveinfo, holding a JSON object: roomNum 12
                    // gives liveinfo={"roomnum":12}.
                    object.put("roomnum", roomNum);
                    params.add(new BasicNameValuePair("liveinfo", object.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String url = "http://203.0.113.10/live_infoget.php";
                String response = HttpUtil.PostUrl(url, params);

                // An empty reply is treated as a network error and shows a toast through the
                // handler.
                if (response.length() == 0) {
                    mHandler.sendEmptyMessage(ERROR_INTERNET);

                } else {
                    Log.e(TAG, response);
                    // A quick check that the reply looks like a JSON object; anything not ending
                    // in "}" is only logged.
                    if (!response.endsWith("}")) {
                        Log.e(TAG, "getLiveInfo response is not json style" + response);
                    } else {
                        JSONTokener jsonTokener = new JSONTokener(response);
                        JSONObject jsonResult;
                        try {
                            jsonResult = (JSONObject) jsonTokener.nextValue();

                            // The reply must have a "code" integer and a "data" entry, or getInt
                            // or getString throws a JSONException that is caught below.
                            int ret = jsonResult.getInt("code");
                            Log.d(TAG, jsonResult.getInt("code") + jsonResult.getString("data"));
                            // Only code 200 reads the counts, and its data object must hold the
                            // integers totalnum and praisenum.
                            if (ret == 200) {
                                JSONObject jsonObject = jsonResult.getJSONObject("data");

                                viewercount = jsonObject.getInt("totalnum");
                                praisecount = jsonObject.getInt("praisenum");

                                mHandler.sendEmptyMessage(SHOW_LIVE_INFO);
                                Log.d(TAG, "people::" + viewercount + " praise::" + praisecount);
                            } else {
                                Log.d(TAG, "get live message fail!ret = " + ret);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

}
