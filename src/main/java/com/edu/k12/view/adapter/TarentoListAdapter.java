/*
 * Supplies a RecyclerView with one row per TarentoBean in the list given at construction. Each row
 * is inflated from item_tarento_list and wrapped in a TarentoListVH that receives the click
 * listener, parent, context and item-click listener. Binding passes the bean and its position to
 * the holder's bindData.
 */
package com.edu.k12.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.edu.k12.R;
import com.edu.k12.bean.TarentoBean;
import com.edu.k12.imp.OnItemClickListener;
import com.edu.k12.view.vh.BaseViewHolder;
import com.edu.k12.view.vh.TarentoListVH;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class TarentoListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    OnItemClickListener mOnItemClickListener;
    List<TarentoBean> mTarentoList = new ArrayList<>();
    Context mContext;
    View.OnClickListener mListener;

    public TarentoListAdapter(List<TarentoBean> list,Context context,View.OnClickListener listener) {
        mTarentoList = list;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mTarentoList.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(mTarentoList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tarento_list, null);
        // The item-click listener is read when each holder is made, so setOnItemClickListener must
        // be called before rows are created if those holders are to get it.
        return new TarentoListVH(view,mListener,parent, mContext,mOnItemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener itemClick){
        this.mOnItemClickListener = itemClick;
    }
}
