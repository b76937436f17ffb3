package com.edu.k12.cusview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.edu.k12.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list under the title bar, e.g. the role filter (全部/看学生/达人/机构/老师). A tap
 * dismisses it and reports the row's position.
 */
@SuppressLint("InflateParams")
public class MtitlePopupWindow extends PopupWindow {
	Context mContext;
	private ArrayAdapter<String> adapter;
	private List<String> list = new ArrayList<String>();
	/**
	 * This may stay null; taps then only close the popup.
	 */
	OnPopupWindowClickListener mOnPopupWindowClickListener;

	public MtitlePopupWindow(Context context) {
		this.mContext = context;
		initView();
	}

	private void initView() {
		// Inflated without a parent, so the root's layout attributes are ignored; the popup size
		// comes from setWidth and setHeight.
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_listview, null);
		ListView listview = (ListView) view.findViewById(R.id.popup_listview);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes the back key and its list gets key input.
		setFocusable(true);
		// A background drawable is set so outside touches and back dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		// The adapter wraps the internal list, so content only comes through changeData.
		adapter = new ArrayAdapter<String>(mContext, R.layout.item_listview, R.id.item_textview, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before notifying, so the listener sees the popup already closed.
				dismiss();
				if (mOnPopupWindowClickListener != null) {
					// The position is the index in the list last given to changeData.
					mOnPopupWindowClickListener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	public void changeData(List<String> data) {
		list.clear();
		// The rows are copied, so later changes to data do not reach the popup; null data throws.
		list.addAll(data);
		adapter.notifyDataSetChanged();
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		this.mOnPopupWindowClickListener = listener;
	}

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}
}
