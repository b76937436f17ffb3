/*
 * A title-bar screen headed 地区 with a back arrow that finishes it; initView binds four text views
 * from activity_choose_city and gives them no listeners or data.
 */
package com.edu.k12.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;

/**
 * 地区选框界面（空置）
 */

public class ChooseCityActivity extends BaseActivity{

    TextView mGirlTv ;
    TextView mBoyTv ;
    TextView mAllTv ;
    TextView mNumTv ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // The layout comes first, since initTitle and initView look up views in it.
        setContentView(R.layout.activity_choose_city) ;
        initTitle();
        initView();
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
        title.setText("地区");
    }

    @Override
    public void initView() {
        // The fields are only bound here; nothing in this class reads or sets their text.
        mGirlTv = (TextView) $(R.id.choose_city_girl);
        mBoyTv = (TextView) $(R.id.choose_city_boy);
        mAllTv = (TextView) $(R.id.choose_city_all);
        mNumTv = (TextView) $(R.id.choose_city_num);
    }
}
