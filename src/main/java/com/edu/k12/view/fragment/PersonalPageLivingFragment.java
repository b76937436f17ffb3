/*
 * Shows one agency's live and recorded courses in a grid, or an empty-state image and text when it
 * has none. init inflates the layout and copies the agency from the static
 * AgencyHomepageActivity.mAgencyBean, so that field must be set before the view is created.
 * initView asks AgencyLiveListPNet for the agency's list. The answer comes back through the
 * IPersonalHomePage callbacks: getAgencyDetail fills the grid or shows the empty state, and
 * onError shows toasts. Grid clicks index the same mLiveBeanList that the adapter was built from.
 */
package com.edu.k12.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.avutil.HavePermissionUtil;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.imp.IPersonalHomePage;
import com.edu.k12.presenter.net.AgencyLiveListPNet;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.AgencyHomepageActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.NewVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PersonalPageLivingFragment extends BaseFragment implements IPersonalHomePage,View.OnClickListener {


	/*---------------------------- Fields -----------------------------------*/
	View mView;
	ImageView mEmptyImg;
	TextView mEmptyTv;
	AsiaGridView mAsiaGridView;

	FHBaseAdapter<LiveBean> mAdapter;
	/*---------------------------- LifeCircle -----------------------------------*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}
	/*---------------------------- Init -----------------------------------*/
	@Override
	public void init() {
		mView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_personal_homepage_living, null);
		mAgencyBean = AgencyHomepageActivity.mAgencyBean;
		initView();
	}

	AgencyLiveListPNet mAgencyLiveListPNet;
	List<LiveBean> mLiveBeanList = new ArrayList<LiveBean>();
	AgencyBean mAgencyBean;

	@Override
	public void initView() {
		mEmptyImg = (ImageView)mView.findViewById(R.id.personal_homepage_empty_img);
		mEmptyTv = (TextView)mView.findViewById(R.id.personal_homepage_empty_text);
		mAsiaGridView = (AsiaGridView)mView.findViewById(R.id.personal_homepage__gridview);
		mAgencyLiveListPNet = new AgencyLiveListPNet(mActivity, this);
		// The views are looked up before the request starts because the callbacks change their
		// visibility; agency_id from mAgencyBean keys the request.
		mAgencyLiveListPNet.getData(mAgencyBean.agency_id);
		mAsiaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match because mLiveBeanList is replaced by the same list that is
				// handed to the adapter; any type other than "l" or "v" is ignored.
				LiveBean lb = mLiveBeanList.get(position);
				// "l" = live room, "v" = recorded video
				if("l".equals(lb.type)){
					EnterAVUtil enter = new EnterAVUtil(mActivity, lb);
					// room_id is held as text, and Integer.valueOf throws NumberFormatException if
					// it is not a decimal int.
					enter.createRoom(Integer.valueOf(lb.room_id));
				}else if("v".equals(lb.type)){
					// Only the fields copied here reach the CourseLiveBean that
					// HavePermissionUtil.isCanSee receives.
					CourseLiveBean cb = new CourseLiveBean();
					cb.video_url = lb.video_url;
					cb.id = lb.id;
					cb.title = lb.title;
					cb.agency_service_id = lb.agency_service_id;
					cb.is_can_see = lb.is_can_see;

					HavePermissionUtil pu = new HavePermissionUtil(mActivity);
					pu.isCanSee(cb);
				}
			}
		});
	}
	/*---------------------------- OnClick -----------------------------------*/
	@Override
	public void onClick(View v) {

	}
	
	/*---------------------------- onError -----------------------------------*/
	@Override
	public void onError(String errorString, String errorMsg) {
		// Each non-empty argument gives its own long toast, a network hint for errorString and a
		// request-error notice for errorMsg, so both can appear; the progress dialog is hidden in
		// every case.
		if (errorString != null && errorString != "" && !errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
		}
		if (errorMsg != null && errorMsg != "" && !errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
		}
		setProgressDialogShow(false);
	}
	
	@Override
	public void getAgencyDetail(AgencyBean agency,List<LiveBean> list) {
		// A non-empty list replaces mLiveBeanList, shows the grid and builds a new adapter over
		// it; an empty list only switches visibility to the empty image and text.
		if(list.size() > 0){
			mLiveBeanList = list;
			mAsiaGridView.setVisibility(View.VISIBLE);
			mEmptyImg.setVisibility(View.GONE);
			mEmptyTv.setVisibility(View.GONE);
			mAdapter = new FHBaseAdapter<LiveBean>(mActivity, mLiveBeanList, NewVH.class, this);
			mAsiaGridView.setAdapter(mAdapter);
		}else{
			mAsiaGridView.setVisibility(View.GONE);
			mEmptyImg.setVisibility(View.VISIBLE);
			mEmptyTv.setVisibility(View.VISIBLE);
		}
		
	}

}
