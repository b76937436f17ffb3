/*
 * Payment-success screen. The title's back arrow closes it, and its button opens MyOrderActivity
 * and then finishes this screen, so pressing back from the order list does not return here.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;

public class PayOKActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_buy_successul);
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        // Calling finish after startActivity takes this screen off the back stack once the order
        // list opens.
        Button bton = $(R.id.go_on_buy);
        bton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }
        });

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

        TextView tv = $(R.id.title_middle_tv);
        tv.setText("支付成功");
    }


}
