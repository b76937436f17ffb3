package com.edu.k12.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.edu.k12.R;

import java.util.List;

/**
 * One text row per string for the filter popups; the selected row is shown in the highlight
 * colour. The list is kept by reference: callers refill it in place and call
 * notifyDataSetChanged.
 */
public class PopupAdapter extends BaseAdapter {

    List<String> mList;
    Context mContext;
    /**
     * -1 means no row is selected. No position equals it, so every row gets the normal colour.
     */
    int mSelectedPosition = -1;

    public PopupAdapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setSelectedPosition(int position) {
        // Redrawing all rows clears the old highlight.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false borrows the parent's layout params without attaching the
            // row; the list adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_textview);
        textView.setText(mList.get(position));
        textView.setTextColor(mContext.getResources().getColor(
                position == mSelectedPosition ? R.color.color_027aff : R.color.color_333333));
        return convertView;
    }
}
