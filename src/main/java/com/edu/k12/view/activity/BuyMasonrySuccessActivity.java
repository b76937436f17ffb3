/*
 * Shows a confirmation screen titled "我的钻石" after a diamond purchase. Its only actions are the
 * back arrow and the continue button, and both close the screen.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;

public class BuyMasonrySuccessActivity extends BaseActivity implements View.OnClickListener{
    TextView mMasonryNumTv;
    Button mGoOnBuyBton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // The layout must be set before initTitle and initView look up their views.
        setContentView(R.layout.activity_buy_masonry_successul);
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        mMasonryNumTv = (TextView) $(R.id.masonry_num);
        mGoOnBuyBton = (Button) $(R.id.go_on_buy);
        mGoOnBuyBton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Continuing to buy simply finishes this screen, which returns the user to whatever
            // started it.
            case R.id.go_on_buy:
                finish();
            break;
        }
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
        TextView title = (TextView) $(R.id.title_middle_tv);
        // The title is fixed text here rather than taken from intent data.
        title.setText("我的钻石");

    }
}
