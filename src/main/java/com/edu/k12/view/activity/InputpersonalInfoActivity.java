/*
 * A booking form where the user enters a phone number and a message for the service whose id
 * arrives under SERVICE_ID. The button sends phone, message and id through OrderServicePNet, which
 * answers in onSuccess or onError. onSuccess sets RESLUT_CODE as the result and closes the screen
 * whether or not the booking succeeded.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.OrderServicePNet;
import com.edu.k12.utils.ToastUtils;

public class InputpersonalInfoActivity extends BaseActivity implements ISuccess, View.OnClickListener {

    //控件的声明
    ImageView mCloseImg;
    TextView mTitleTv;
    EditText mPhoneEdit;
    EditText mLeaveEdit;
    Button mNowBton;

    public static final String SERVICE_ID = "service_id";
    public static final String PHONE = "phone";
    public static final String LEAVE_MESSAGE = "leave_message";
    public static final int RESLUT_CODE = 0x0110;

    /**
     * Holds whatever SERVICE_ID carried; getStringExtra returns null when the extra is absent.
     */
    String id = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    @Override
    public void init() {
        setContentView(R.layout.pop_input_personal_info);

        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        id = intent.getStringExtra(SERVICE_ID);
    }

    @Override
    public void initView() {
        //获取控件
        mCloseImg = $(R.id.course_close);
        mCloseImg.setOnClickListener(this);

        mTitleTv = $(R.id.course_title);

        mPhoneEdit = $(R.id.course_phone_input);
        mLeaveEdit = $(R.id.course_leave_input);

        mNowBton = $(R.id.course_now_bton);
        mNowBton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        //获取值
        String leave = mLeaveEdit.getText().toString();
        String phone = mPhoneEdit.getText().toString();

        switch (v.getId()) {
            case R.id.course_close:
                finish();
                break;
            case R.id.course_now_bton:

                setProgressDialogShow(true);
                // A new presenter is made for each press, so pressing again before a reply sends a
                // second request.
                OrderServicePNet os = new OrderServicePNet(mActivity, this);
                os.getData(phone, leave, id);

                break;
        }
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, "请求错误");
        }

        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, "请检查网络");
        }

        setProgressDialogShow(false);
    }

    @Override
    public void onSuccess(boolean isSuccess) {
        // Only a successful booking restyles the button; the pause, result and finish below run in
        // either case.
        if (isSuccess) {
            mNowBton.setBackgroundResource(R.drawable.color_000000_bg);
            mNowBton.setText("预约成功，请耐心等待");
        }

        setProgressDialogShow(false);
        try {
            // Waits 500 ms after the dialog is hidden, before the result is set and the screen
            // closes.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // The result intent carries no extras, so the caller can tell this outcome only by
        // RESLUT_CODE.
        setResult(RESLUT_CODE, intent);
        finish();
    }


}
