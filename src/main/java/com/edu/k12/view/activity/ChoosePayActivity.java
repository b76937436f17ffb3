/*
 * Pays for one order. The caller passes an OrderBean and an amount string, initView fetches the
 * order's details by order_no, and getOrderList fills the icon, names, number, time and price from
 * the first order returned. The user toggles between WeChat and Alipay, with WeChat as the
 * default, and the pay button requests a charge in the chosen channel. getCharge hands that charge
 * to Go2PayChannel.go2Pay, and onActivityResult passes the pay_result string to
 * Go2PayChannel.showReslut.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.imp.IGetCharge;
import com.edu.k12.imp.IGetOrderList;
import com.edu.k12.pay.Go2PayChannel;
import com.edu.k12.presenter.net.GetChargePNet;
import com.edu.k12.presenter.net.GetOrderDetailPNet;
import com.edu.k12.utils.ToastUtils;

import java.util.List;

/**
 * 选择支付的界面
 */

public class ChoosePayActivity extends BaseActivity implements IGetOrderList ,IGetCharge,View.OnClickListener{

    CircleImageView mOrderIcon ;
    TextView mNameTv ;
    TextView mTitleTv ;
    TextView mPriceTv ;
    TextView mOrderNumTv ;
    TextView mOrderTitle ;
    TextView mOrderTimeTv ;
    ImageView mWechatImg ;
    ImageView mAlipayImg ;
    /**
     * Intent extra keys: ORDER_TAG holds a Serializable OrderBean and TOTAL_AMOUNT holds the
     * amount as a string.
     */
    public static String ORDER_TAG = "order_tag";
    public static String TOTAL_AMOUNT = "total_amount";
    OrderBean mOrderBean = null ;
    /**
     * Channel sent with the charge request. It starts equal to CHANNEL_WECHAT and changes only
     * through the two selector images.
     */
    String mPay_way = "wx";
    /**
     * The amount charged comes from the intent, not from the fetched order; the order's
     * total_amount is only displayed.
     */
    String total_amount = "";
    /**
     * 支付请求码
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * 微信支付
     */
    private static final String CHANNEL_WECHAT = "wx";

    /**
     * 支付宝支付
     */
    private static final String CHANNEL_ALIPAY = "alipay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_pay_order);
        initIntent();
        initTitle();
        initView();
    }

    private void initIntent(){
        // initView dereferences this bean for order_no, so the caller must supply ORDER_TAG.
        mOrderBean = (OrderBean) getIntent().getSerializableExtra(ORDER_TAG);
        total_amount = getIntent().getStringExtra(TOTAL_AMOUNT);
        Log.d(LOG_TAG , "order::" + mOrderBean);
    }

    @Override
    public void initView() {
        mOrderIcon = (CircleImageView) $(R.id.pay_icon);
        mNameTv = (TextView) $(R.id.pay_name);
        mTitleTv = (TextView) $(R.id.pay_title);
        mPriceTv = (TextView) $(R.id.pay_money);
        mOrderNumTv = (TextView) $(R.id.pay_order_num);
        mOrderTitle = (TextView) $(R.id.pay_order_title);
        mOrderTimeTv = (TextView) $(R.id.pay_order_time);
        mWechatImg = (ImageView) $(R.id.pay_wechat_seleted);
        mWechatImg.setOnClickListener(this);
        mAlipayImg = (ImageView) $(R.id.pay_alipay_seleted);
        mAlipayImg.setOnClickListener(this);
        Button payBton = (Button) $(R.id.pay_now_bton);
        payBton.setOnClickListener(this);

        GetOrderDetailPNet gp = new GetOrderDetailPNet (mActivity ,this);
        // The reply arrives in getOrderList or onError.
        gp.getData(mOrderBean.order_no);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_wechat_seleted:
                // The selector images act as a radio pair: each click marks its own image pressed
                // and resets the other.
                mPay_way = CHANNEL_WECHAT ;
                mWechatImg.setImageResource(R.drawable.icon_pay_pressed);
                mAlipayImg.setImageResource(R.drawable.icon_pay_normal);
                break;
            case R.id.pay_alipay_seleted:
                mPay_way = CHANNEL_ALIPAY ;
                mAlipayImg.setImageResource(R.drawable.icon_pay_pressed);
                mWechatImg.setImageResource(R.drawable.icon_pay_normal);
                break;
            case R.id.pay_now_bton:
                // The dialog is closed by getCharge on success or by onError on failure.
                setProgressDialogShow(true);
                GetChargePNet gp = new GetChargePNet(mActivity, this);
                // Uses the order_no of mOrderBean, which getOrderList may have replaced with the
                // fetched order. The second argument is sent empty and the last is a fixed
                // description.
                gp.getCharge(mOrderBean.order_no, "" ,mPay_way, total_amount, "机构下单");
                break;
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // The outcome is read from the pay_result extra; the request and result codes are only
        // logged.
        String result = arg2.getExtras().getString("pay_result");
        Log.e(LOG_TAG, "arg0:" + arg0 + " arg1:" + arg1 + " arg2:" + result);
        Go2PayChannel.showReslut (mActivity, result , "" ,"");
    }

    private void initTitle(){
        ImageView back = (ImageView) findViewById(R.id.title_left_img);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) $(R.id.title_middle_tv);
        title.setText("支付订单");
    }

    @Override
    public void onError(String errorString, String errorMsg) {
        // TextUtils.isEmpty treats null as empty, so either argument may be null. Both toasts can
        // show, and the dialog opened by the pay button is closed.
        if (!TextUtils.isEmpty(errorMsg)){
            ToastUtils.showLong(mActivity, "请求错误");
        }

        if (!TextUtils.isEmpty(errorString)){
            ToastUtils.showLong(mActivity, "请检查网络");
        }
        setProgressDialogShow(false);
    }

    @Override
    public void getCharge(String charge) {
        setProgressDialogShow(false);

        // This flag is set on Go2PayChannel before go2Pay is called.
        Go2PayChannel.IS_GO_CHANNEL = 1 ;
        Go2PayChannel.go2Pay(mActivity ,mPay_way ,charge ,REQUEST_CODE_PAYMENT);
    }

    @Override
    public void getOrderList(List<OrderBean> list) {
        // Only the first order is used. get(0) throws IndexOutOfBoundsException on an empty list,
        // so the detail request must return at least one order.
        mOrderBean = list.get(0);
        // Glide loads service_pic into the round icon and shows R.drawable.avatar if loading
        // fails.
        Glide.with(mActivity)
                .load(mOrderBean.service_pic)
                .error(R.drawable.avatar)
                .into(mOrderIcon);
        mNameTv.setText(mOrderBean.service_teacher);
        mTitleTv.setText(mOrderBean.service_title);
        mOrderNumTv.setText("订单号："+mOrderBean.order_no);
        mOrderTitle.setText("购买课程："+mOrderBean.service_title);
        mOrderTimeTv.setText("创建时间："+mOrderBean.created_at);
        // The price is the fetched order's total_amount with a ￥ prefix.
        mPriceTv.setText("￥" + mOrderBean.total_amount);
    }

    @Override
    public void getMoreOrderList(List<OrderBean> list) {

    }
}
