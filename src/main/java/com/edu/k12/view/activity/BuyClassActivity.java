/*
 * Shows the purchase page for one class. The class id arrives as an intent extra, and the views
 * are bound before a detail request is sent through ClassDetailPNet with this activity as the
 * callback. getClassDetail then fills the header, image, name, head count and price texts from the
 * returned ClassBean, and onError shows toasts instead. The title bar is set up before initView
 * sends the request, so mTitle already exists when the callback writes the class name into it.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.ClassBean;
import com.edu.k12.imp.IGetClassDetail;
import com.edu.k12.presenter.net.ClassDetailPNet;
import com.edu.k12.utils.ToastUtils;

public class BuyClassActivity extends BaseActivity implements IGetClassDetail,View.OnClickListener{
    /**
     * Also used as the intent extra key, so callers must put the class id under the literal string
     * "TAG".
     */
    public static final String TAG = "TAG";
    /**
     * Overwritten in initIntent, and becomes null if the starting intent has no such extra.
     */
    String mAgency_Service_Id = "";
    //--------------------------------------------
    ClassDetailPNet mClassDetailPNet;
    /**
     * Stays null until a non-null detail arrives in getClassDetail.
     */
    ClassBean mClassBean = null;

    //--------------------------------------------
    ImageView mClassIconImg;
    TextView mTitle;
    TextView mClassTitleTv;
    TextView mClassPriceTv;
    TextView mEnrollPeopleNumTv;
    TextView mClassTotalPriceTv;
    TextView mShouldPriceTv;
    ToggleButton mEnsureBton;
    TextView mClassPayPriceTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // initIntent must run before initView, because initView sends the request with
        // mAgency_Service_Id.
        setContentView(R.layout.activity_buy_class);
        initIntent();
        initTitle();
        initView();
    }

    private void initIntent() {
        mAgency_Service_Id = getIntent().getStringExtra(TAG);
    }

    @Override
    public void initView() {
        mClassIconImg = (ImageView) $(R.id.buy_class_icon);
        mClassTitleTv = (TextView) $(R.id.buy_class_name);
        mClassPriceTv = (TextView) $(R.id.buy_class_price);
        mEnrollPeopleNumTv = (TextView) $(R.id.buy_class_people_num);
        mClassTotalPriceTv = (TextView) $(R.id.buy_class_show_total_price);
        mShouldPriceTv = (TextView) $(R.id.buy_class_should_price);
        mEnsureBton = (ToggleButton) $(R.id.buy_class_switch);
        mClassPayPriceTv = (TextView) $(R.id.buy_class_now_pay_price);
        TextView nowPayTv = (TextView) $(R.id.buy_class_now_pay);
        nowPayTv.setOnClickListener(this);
        //--------------------加载数据-----------------------------
        mClassDetailPNet = new ClassDetailPNet(mActivity,this);
        // The request only takes the id; its result comes back through getClassDetail or onError.
        mClassDetailPNet.getData(mAgency_Service_Id);

    }

    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.title_left_img);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) $(R.id.title_middle_tv);
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // Each non-empty argument triggers its own long toast, so both messages can show for one
        // failure.
        if(!errorMsg.isEmpty()){
            ToastUtils.showLong(mActivity,"请求错误");
        }
        if(!errorString.isEmpty()){
            ToastUtils.showLong(mActivity,"请检查网络");
        }
    }

    //-----------------------接口方法------------------
    @Override
    public void getClassDetail(ClassBean cb) {
        Log.d(LOG_TAG,"detail_class::" + cb);
        // A null bean leaves every view at its layout default.
        if(cb != null){
            mClassBean = cb;
            mTitle.setText(mClassBean.name);
            Glide.with(mActivity).load(mClassBean.pic).into(mClassIconImg);
            mClassTitleTv.setText(mClassBean.name);
            // The same total_amount feeds three price texts; for example, 199 shows "￥199" twice
            // and "总价：￥199" in the pay bar.
            mClassPriceTv.setText("￥" + mClassBean.total_amount);
            // With join_count 30 and joined_count 12, this reads "人数：30人，已报名12人".
            mEnrollPeopleNumTv.setText("人数：" + mClassBean.join_count +"人，" + "已报名" + mClassBean.joined_count + "人");
            mClassTotalPriceTv.setText("￥" + mClassBean.total_amount);
            mClassPayPriceTv.setText("总价：￥" + mClassBean.total_amount);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
