/*
 * Shows two agency lists on one screen: a teacher list and a list of agencies the user manages.
 * MyAgencyPNet.getData delivers them through getAgencyList and getMoreAgencyList. Each callback
 * replaces its backing list and builds a new FHBaseAdapter with this activity as listener. Taps
 * open detail or edit screens, and long presses open a confirm dialog that deletes through
 * IFromAgencyPNet or IManagerAgencyPNet. A successful delete reloads both lists through onSuccess,
 * and onResume reloads them whenever the screen returns.
 */
package com.edu.k12.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.cusview.ListViewForScrollView;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.IFromAgencyPNet;
import com.edu.k12.presenter.net.IManagerAgencyPNet;
import com.edu.k12.presenter.net.MyAgencyPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.IFromAgencyVH;
import com.edu.k12.view.vh.IManagerAgencyVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的机构
 */
public class MyAgencyActivity extends BaseActivity implements IAgencyList, View.OnClickListener,ISuccess {

    TextView mAddTv;
    TextView mAddAgencyTv;
    ListViewForScrollView mListViewForScrollView;
    ListViewForScrollView mIFromAgencyListView;
    FHBaseAdapter<AgencyBean> mIManagerAdapter;
    FHBaseAdapter<AgencyBean> mIFromAdapter;
    MyAgencyPNet mMyAgencyPNet;
    /**
     * Both lists are swapped out whole by the presenter callbacks, and the click and dialog
     * handlers index whichever list is current, so a position always maps to the list its adapter
     * was built from.
     */
    List<AgencyBean> mAgencyList = new ArrayList<>();
    List<AgencyBean> mFromAgencyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        setContentView(R.layout.activity_my_agency);
        initTitle();
        initView();
    }

    @Override
    public void initView() {
        mAddTv = $(R.id.my_agency_add_teacher);
        mAddTv.setOnClickListener(this);
        mAddAgencyTv = $(R.id.my_agency_add);
        mAddAgencyTv.setOnClickListener(this);
        mIFromAgencyListView = $(R.id.my_ifromagency_listview);
        mListViewForScrollView = $(R.id.my_agency_listview);
        // getData runs here and again in onResume, which also runs after onCreate, so the first
        // start sends two loads; results arrive through the IAgencyList callbacks.
        mMyAgencyPNet = new MyAgencyPNet(mActivity, this);
        mMyAgencyPNet.getData();
        mListViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity,AgencyHomepageActivity.class);
                // IS_EDIT "1" marks an edit of an existing entry; the add-teacher button in
                // onClick sends "0" instead.
                intent.putExtra(AgencyHomepageActivity.TAG,mAgencyList.get(position));
                intent.putExtra(AgencyHomepageActivity.IS_EDIT,"1");
                startActivity(intent);
            }
        });
        mListViewForScrollView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 2 means the managed-agency list; initDialog uses it to pick the message,
                // presenter and list.
                initDialog(2,position);
                return true;
            }
        });
        mIFromAgencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity,AddAgencyActivity.class);
                intent.putExtra(AddAgencyActivity.TAG,mFromAgencyList.get(position));
                intent.putExtra(AddAgencyActivity.IS_EDIT,"1");
                startActivity(intent);
            }
        });
        mIFromAgencyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 means the teacher list.
                initDialog(1,position);
                return true;
            }
        });
    }

    /**
     * Any type other than 1 or 2 shows a dialog with no message whose confirm button does nothing.
     * Both presenters report to onSuccess on this activity, so a confirmed delete ends in a
     * reload. The list is read only when the button is pressed, using the position captured at the
     * long press.
     */
    private void initDialog(final int type, final int position){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        if (type==1){
            dialog.setMessage("确定删除该老师？");
        }else if (type==2){
            dialog.setMessage("确定删除该机构？");
        }
        final IFromAgencyPNet fromAgencyPNet = new IFromAgencyPNet(mActivity,this);
        final IManagerAgencyPNet managerAgencyPNet = new IManagerAgencyPNet(mActivity,this);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type==1){
                    // Teacher rows are deleted by their id field.
                    fromAgencyPNet.deleteTeacher(mFromAgencyList.get(position).id);
                }else if (type==2){
                    // Agency rows are deleted by agency_id, not id.
                    managerAgencyPNet.deleteAgency(mAgencyList.get(position).agency_id);
                }
            }
        });
        dialog.create().show();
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

        TextView title = $(R.id.title_middle_tv);
        title.setText("我的机构");
    }

    @Override
    public void onClick(View v) {
        // The tag is read on every click but used only in the edit case. The cast requires any tag
        // on these views to be an AgencyBean or null.
        AgencyBean agencyBean = (AgencyBean) v.getTag();
        switch (v.getId()) {
            case R.id.my_agency_add_teacher://添加老师
                Intent intent = new Intent(mActivity, AddAgencyActivity.class);
                intent.putExtra(AddAgencyActivity.IS_EDIT,"0");
                startActivity(intent);
                break;
            case R.id.my_agency_add://管理我的机构
                Intent intent2 = new Intent(mActivity, EditAgencyActivity2.class);
                startActivity(intent2);
                break;
            // This id is not bound in this class; clicks on it come through the adapters, which
            // receive this activity as their listener.
            case R.id.my_agency_edit://编辑
                Intent intent1 = new Intent(mActivity, AddAgencyActivity.class);
                intent1.putExtra(AddAgencyActivity.TAG,agencyBean);
                intent1.putExtra(AddAgencyActivity.IS_EDIT,"1");
                startActivity(intent1);
                break;
        }
    }

    /**
     * Both arguments must be non-null; an empty one is skipped, so a call can show zero, one or
     * two toasts.
     */
    @Override
    public void onError(String errorString, String errorMsg) {
        if (!errorMsg.isEmpty()) {
            ToastUtils.showLong(mActivity, errorMsg);
        }
        if (!errorString.isEmpty()) {
            ToastUtils.showLong(mActivity, errorString);
        }
    }


    @Override
    public void getAgencyList(List<AgencyBean> list) {
        Log.d("TAG", "my_list:" + list);
        // The reference is replaced rather than filled, so the teacher-list handlers must read the
        // field, not a captured copy.
        mFromAgencyList = list;
        mIFromAdapter = new FHBaseAdapter<>(mActivity, mFromAgencyList, IFromAgencyVH.class, this);
        mIFromAgencyListView.setAdapter(mIFromAdapter);
    }

    @Override
    public void getMoreAgencyList(List<AgencyBean> list) {
        Log.d("TAG", "mana_list:" + list);
        // Same replacement for the managed list, whose handlers and dialog read mAgencyList.
        mAgencyList = list;
        mIManagerAdapter = new FHBaseAdapter<>(mActivity, list, IManagerAgencyVH.class, this);
        mListViewForScrollView.setAdapter(mIManagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMyAgencyPNet.getData();
    }

    @Override
    public void onSuccess(boolean isSuccess) {
        if (isSuccess){
            ToastUtils.showLong(mActivity,"删除成功");
            mMyAgencyPNet.getData();
        }
    }
}
