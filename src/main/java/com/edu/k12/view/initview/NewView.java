/*
 * Fills two horizontal rows, one of agencies and one of users, from NewFragment's static lists,
 * each entry showing a round image loaded with Glide above a name. bindData ignores its argument
 * and rebuilds a row only when its list has entries. All entries share one click listener; agency
 * entries all carry the id item_agency_photo and user entries item_user_photo, so the listener
 * learns the kind from the id and the exact entry from the tag.
 */
package com.edu.k12.view.initview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.AsiaGridView;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.fragment.NewFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class NewView extends BaseView{

	List<AgencyBean> mAgencyList = new ArrayList<AgencyBean>();
	List<UserBean> mUserList = new ArrayList<UserBean>();
	List<LiveBean> mLiveList = new ArrayList<LiveBean>();
	Context mContext;
	View.OnClickListener mOnClickListener;
	HorizontalScrollView mAgencyScrollView;
	HorizontalScrollView mUserScrollView;
	LinearLayout mAgencyLayout;
    LinearLayout mUserLayout;
    AsiaGridView mAsiaGridView;
	
	FHBaseAdapter<LiveBean> mFHBaseAdapter;
	
	public NewView(final Context mContext, View view, final View.OnClickListener onClickListener) {
		super(mContext, view, onClickListener);
		this.mContext = mContext;
		mOnClickListener = onClickListener;
		
		mAgencyScrollView = (HorizontalScrollView) view.findViewById(R.id.new_famous_institution_horizontalScrollView);
		mAgencyLayout = (LinearLayout) view.findViewById(R.id.new_famous_institution_layout);
		mUserLayout = (LinearLayout) view.findViewById(R.id.new_tarento_layout);
		mAsiaGridView = (AsiaGridView) view.findViewById(R.id.new_gridview);
		
	}

	@Override
	public void bindData(Object obj) {
		// The lists are repointed at NewFragment's static lists on every call, so a bind always
		// shows their current contents.
		mAgencyList = NewFragment.mAgencyList;
		mUserList = NewFragment.mUserList;
		mLiveList = NewFragment.mLiveList;

		// An empty agency list leaves the previous agency row on screen.
		if(mAgencyList.size() > 0 ){			
			int count = mAgencyLayout.getChildCount();
			if(count>0){
				// Old entries are cleared first so a rebind does not repeat them.
				mAgencyLayout.removeAllViews();
			}		
			for (int i = 0; i < mAgencyList.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.activity_index_gallery_item2, null); 
				v.setOnClickListener(mOnClickListener);
				// Every agency entry gets the same id; the tag holding the AgencyBean is what
				// tells them apart.
				v.setId(R.id.item_agency_photo);
				v.setTag(mAgencyList.get(i));
				CircleImageView img = (CircleImageView) v.findViewById(R.id.id_index_gallery_item_image);
				// Glide loads the image asynchronously, so the name can appear before the picture.
				Glide.with(mContext).load(mAgencyList.get(i).pic).into(img);
				
				TextView tv = (TextView) v.findViewById(R.id.id_index_gallery_item_text);
				tv.setText(mAgencyList.get(i).name);
				mAgencyLayout.addView(v);
			}
		}
		
		// Same rebuild as the agency row, driven by the user list; an empty list leaves the old
		// row.
		if(mUserList.size() > 0 ){			
			int count = mUserLayout.getChildCount();
			if(count>0){
				mUserLayout.removeAllViews();
			}		
			for (int i = 0; i < mUserList.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(R.layout.activity_index_gallery_item2, null); 
				v.setOnClickListener(mOnClickListener);
				// The shared id marks the entry as a user, and the tag carries the UserBean.
				v.setId(R.id.item_user_photo);
				v.setTag(mUserList.get(i));
				CircleImageView img = (CircleImageView) v.findViewById(R.id.id_index_gallery_item_image);
				Glide.with(mContext).load(mUserList.get(i).avatar).into(img);				
				TextView tv = (TextView) v.findViewById(R.id.id_index_gallery_item_text);
				tv.setText(mUserList.get(i).user_name);
				mUserLayout.addView(v);
			}
		}
		
	}

}
