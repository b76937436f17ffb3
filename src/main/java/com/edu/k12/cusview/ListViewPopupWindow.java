/*
 * Popup showing a single list of strings that callers fill through changeData. Tapping a row
 * dismisses the popup and then reports the row position to an optional listener. The index
 * argument chooses one of the size presets in initView.
 */
package com.edu.k12.cusview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.edu.k12.R;
import com.edu.k12.app.GlobalData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewPopupWindow extends PopupWindow {
	Context mContext;
	/**
	 * Wraps the list field itself, so changeData edits that list in place.
	 */
	private ArrayAdapter adapter;
	private List<String> list = new ArrayList<String>();
	private int mIndex = 0;
	int w = 0;
	int margin_left = 0;
	OnPopupWindowItemClickListener mOnPopupWindowItemClickListener;

	public ListViewPopupWindow(Context context, int index, int w, int margin_left) {
		this.mContext = context;
		this.mIndex = index;
		this.w = w;
		this.margin_left = margin_left;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_listview, null);
		ListView listview = (ListView) view.findViewById(R.id.popup_listview);
		setContentView(view);
		// Default size is MATCH_PARENT both ways; index 5 replaces it below.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Indexes 3 and 4 keep the full-size window but cap the ListView at 20% of
		// GlobalData.SCREEN_HEIGHT; index 5 instead shrinks the window itself to 128 wide and that
		// same height; any other index leaves the list at its layout size.
		if (mIndex == 3) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (GlobalData.SCREEN_HEIGHT * 0.2));
			listview.setLayoutParams(lp);
		} else if (mIndex == 4) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (GlobalData.SCREEN_HEIGHT * 0.2));
			listview.setLayoutParams(lp);
		} else if (mIndex == 5) {
			setWidth(128);
			setHeight((int) (GlobalData.SCREEN_HEIGHT * 0.2));
		}
		setFocusable(true);
		// A background drawable is set so the outside-touch dismissal enabled next works.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		adapter = new ArrayAdapter<String>(mContext, R.layout.item_listview, R.id.item_textview, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mOnPopupWindowItemClickListener != null) {
					mOnPopupWindowItemClickListener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	/**
	 * Replaces the rows with data's contents; passing an empty list clears the popup.
	 */
	public void changeData(List<String> data) {
		list.clear();
		list.addAll(data);
		adapter.notifyDataSetChanged();
	}

	public void setOnPopupWindowItemClickListener(OnPopupWindowItemClickListener listener) {
		this.mOnPopupWindowItemClickListener = listener;
	}

	public interface OnPopupWindowItemClickListener {
		void onPopupWindowItemClick(int position);
	}
}
