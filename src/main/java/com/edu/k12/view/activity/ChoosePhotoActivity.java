/*
 * A small picker that closes itself and reports the choice only through its result code:
 * TAKE_PHOTO_RESULT_CODE for the camera row, DCIM_RESULT_CODE for the album row and
 * CANCEL_RESULT_CODE for cancel. Each result intent carries no extras.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.edu.k12.R;

/**
 * 头像选择从相机还是从相册选择的框
 */

public class ChoosePhotoActivity extends BaseActivity implements View.OnClickListener{

    TextView mTakePhotoTv ;
    TextView mDCIMTv ;
    /**
     * Values 1 to 3 differ from RESULT_OK (-1) and RESULT_CANCELED (0). Leaving with the back
     * button sets no result here, so the caller then receives RESULT_CANCELED rather than
     * CANCEL_RESULT_CODE.
     */
    public static final int TAKE_PHOTO_RESULT_CODE = 1;
    public static final int DCIM_RESULT_CODE = 2;
    public static final int CANCEL_RESULT_CODE = 3;
    TextView mCancelTv ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_choose_photo_from) ;
        initView();
    }

    @Override
    public void initView() {
        mTakePhotoTv = (TextView) $(R.id.choose_take_photo);
        mTakePhotoTv.setOnClickListener(this);
        mDCIMTv = (TextView) $(R.id.choose_DCIM);
        mDCIMTv.setOnClickListener(this);
        mCancelTv = (TextView) $(R.id.choose_cancel);
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choose_take_photo:
                Intent intent = new Intent();
                // setResult must come before finish for the code to reach the caller's
                // onActivityResult.
                setResult(TAKE_PHOTO_RESULT_CODE, intent);
                finish();
                break;
            case R.id.choose_DCIM:
                Intent intent2 = new Intent();
                setResult(DCIM_RESULT_CODE, intent2);
                finish();
                break;
            case R.id.choose_cancel:
                Intent intent3 = new Intent();
                setResult(CANCEL_RESULT_CODE, intent3);
                finish();
                break;
        }
    }
}
