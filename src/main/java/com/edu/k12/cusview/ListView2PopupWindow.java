/*
 * Full-screen popup with two linked lists: the first shows the keys in list, and picking one
 * refills the second with that key's entries from map. Choosing an entry in the second list
 * dismisses the popup and reports its position to an optional listener. The first key starts
 * selected, and its entries are shown at construction.
 */
package com.edu.k12.cusview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.edu.k12.R;
import com.edu.k12.app.GlobalData;
import com.edu.k12.view.adapter.PopupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ListView2PopupWindow extends PopupWindow {
	Context mContext;

	PopupAdapter mPopupAdapter1;
	PopupAdapter mPopupAdapter2;

	private List<String> list = new ArrayList<String>();
	private Map<String, List<String>> map = new HashMap<String, List<String>>();
	/**
	 * Backing list of the second adapter; it is cleared and refilled in place, so the adapter
	 * keeps pointing at the same object.
	 */
	List<String> list2 = new ArrayList<String>();
	OnPopupWindowItemClickListener mOnPopupWindowItemClickListener;

	public ListView2PopupWindow(Context context, List<String> list, Map<String, List<String>> map) {
		this.mContext = context;
		this.list = list;
		this.map = map;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_2listview, null);
		MyListView listview1 = (MyListView) view.findViewById(R.id.popup_listview1);
		MyListView listview2 = (MyListView) view.findViewById(R.id.popup_listview2);
		setContentView(view);

		// One LayoutParams object is shared by both lists: full width, 60% of
		// GlobalData.SCREEN_HEIGHT, weight 1 each.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (GlobalData.SCREEN_HEIGHT * 0.6));
		lp.weight = 1;
		listview1.setLayoutParams(lp);
		listview2.setLayoutParams(lp);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.popupwindow_animation);
		setFocusable(true);
		// A background is set so that touches outside can dismiss the focusable popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		mPopupAdapter1 = new PopupAdapter(list, mContext);
		listview1.setAdapter(mPopupAdapter1);
		mPopupAdapter1.setSelectedPosition(0);

		// Requires list to be non-empty and map to hold an entry for list.get(0); a missing key
		// hands null to addAll, which throws NullPointerException.
		list2.addAll(map.get(list.get(0)));
		mPopupAdapter2 = new PopupAdapter(list2, mContext);
		listview2.setAdapter(mPopupAdapter2);
		mPopupAdapter2.setSelectedPosition(0);

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupAdapter1.setSelectedPosition(position);
				list2.clear();
				list2.addAll(map.get(list.get(position)));
				Log.d("TAG", "pos::" + position + " con::" + list.get(position) + " map:" + map.get(list.get(position)));
				mPopupAdapter2.notifyDataSetChanged();
			}
		});

		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupAdapter2.setSelectedPosition(position);
				dismiss();
				if (mOnPopupWindowItemClickListener != null) {
					// Only the position inside the current second list is passed; the chosen
					// first-list entry is not.
					mOnPopupWindowItemClickListener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	public void setOnPopupWindowItemClickListener(OnPopupWindowItemClickListener listener) {
		this.mOnPopupWindowItemClickListener = listener;
	}

	public interface OnPopupWindowItemClickListener {
		void onPopupWindowItemClick(int position);
	}
}
