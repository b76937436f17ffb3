/*
 * Lets the user pick an agency from a list and returns it to the calling screen. initView asks
 * AgencyListPNet for agencies, and getAgencyList shows their names or an empty layout. A tap
 * returns the matching AgencyBean with RESULT_CODE and closes the screen.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.presenter.net.AgencyListPNet;
import com.edu.k12.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构列表界面
 */
public class AgencyListActivity extends BaseActivity implements IAgencyList {

    List<AgencyBean> mAgencyList = new ArrayList<AgencyBean>();
    ListView mListView;
    LinearLayout mEmptyLayout;
    /**
     * RESULT_CODE is the code passed to setResult, and NAME is the key whose extra holds the whole
     * chosen AgencyBean, not just its name.
     */
    public static final int RESULT_CODE = 100;
    public static final String NAME = "AGENCY_NAME";
    public static final String ID = "AGENCY_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_agency_list);
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        setProgressDialogShow(true);
        mEmptyLayout = (LinearLayout) $(R.id.agency_empty_layout);
        mListView = (ListView) $(R.id.agency_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The adapter's names are built in the same order as mAgencyList, so the tapped
                // position picks the matching bean.
                intent.putExtra(NAME, mAgencyList.get(position));
                AgencyListActivity.this.setResult(RESULT_CODE, intent);
                finish();
            }
        });
        AgencyListPNet alp = new AgencyListPNet(mActivity, this);
        alp.getData();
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
        ((TextView) $(R.id.title_middle_tv)).setText("机构列表");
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
    public void getAgencyList(List<AgencyBean> list) {
        if (list.size() > 0) {
            // Stored so the item click handler can map a position back to its bean.
            mAgencyList = list;
            List<String> names = new ArrayList<String>();
            // One name per agency, in list order, e.g. agencies A, B give rows "A", "B" at
            // positions 0 and 1.
            for (int i = 0; i < list.size(); i++) {
                names.add(list.get(i).name);
            }
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                    android.R.layout.simple_list_item_1, names);
            mListView.setAdapter(adapter);
        } else {
            // With no agencies, only the empty layout and a toast show, and mAgencyList keeps its
            // previous contents.
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            ToastUtils.showLong(mActivity, "暂时没有机构可选");
        }
        setProgressDialogShow(false);
    }

    @Override
    public void getMoreAgencyList(List<AgencyBean> list) {
    }

}
