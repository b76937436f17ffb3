/*
 * Lets the user pick a payment channel and sends it back to the calling activity. Tapping a
 * channel button stores "wx" or "alipay" in pay_way and swaps the two buttons' backgrounds to show
 * which one is chosen. The pay button returns that channel under PAY_WAY with RESULT_CODE, while
 * the close icon finishes without a result.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.edu.k12.R;

/**
 * 砖石支付方式界面类
 */
public class MasonryPayChoosePayActivity extends BaseActivity implements View.OnClickListener
{
	public static String PAY_WAY = "pay_way";
	/**
	 * Passed to setResult in place of RESULT_OK, so the caller must compare against 0x110 (272).
	 */
	public final static int RESULT_CODE = 0x110;
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	/**
	 * Defaults to WeChat, so paying without touching either channel button returns "wx".
	 */
	String pay_way = CHANNEL_WECHAT;
	Button mWechatBton;
	Button mAlipayBton;
	ImageView mCloseImg;
	Button mPayBton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public void init()
	{
		setContentView(R.layout.activity_masonry_pay_way);
		initView();
	}

	@Override
	public void initView()
	{
		mCloseImg=(ImageView)$(R.id.pay_close);
		mCloseImg.setOnClickListener(this);
		mWechatBton=(Button)$(R.id.pay_bton_wechat);
		mWechatBton.setOnClickListener(this);
		mAlipayBton=(Button)$(R.id.pay_bton_alipay);
		mAlipayBton.setOnClickListener(this);
		mPayBton=(Button)$(R.id.pay_bton);
		mPayBton.setOnClickListener(this);
	}
	
	/** 点击监听方法 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pay_close:
			// No setResult call here, so the caller receives RESULT_CANCELED with no data.
			finish();
			break;
		case R.id.pay_bton_wechat:
			pay_way=CHANNEL_WECHAT;
			mWechatBton.setBackgroundResource(R.drawable.icon_pay_pressed);
			mAlipayBton.setBackgroundResource(R.drawable.icon_pay_normal);
			break;
		case R.id.pay_bton_alipay:
			pay_way=CHANNEL_ALIPAY;
			mWechatBton.setBackgroundResource(R.drawable.icon_pay_normal);
			mAlipayBton.setBackgroundResource(R.drawable.icon_pay_pressed);
			break; 
		case R.id.pay_bton:
			Intent intent=new Intent();
			// The caller reads the chosen channel from the PAY_WAY extra as one of the two channel
			// strings.
			intent.putExtra(PAY_WAY, pay_way);
			setResult(RESULT_CODE, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
