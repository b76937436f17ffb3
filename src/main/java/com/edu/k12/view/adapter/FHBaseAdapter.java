/*
 * Binds a list of items to rows through holders made by reflection from the class passed in. When
 * getView gets no recycled row, it builds a holder, takes the holder's view and stores the holder
 * in that view's tag. Each call then reads the tag back and passes the holder the context,
 * position, list size and item. The holder class needs a public constructor taking a Context and a
 * View.OnClickListener, which receive the adapter's own.
 */
package com.edu.k12.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Adapter
 * 完成ViewHolder的重用
 */

public class FHBaseAdapter<D> extends BaseAdapter {
    private Context mContext;
    private List<D> mDataList;
    private Class<?> mVHClazz;
    private View.OnClickListener mOnClickListener;

    public FHBaseAdapter(Context context, List<D> dataList,
                         Class<? extends IUpdatableViewHolder> vhClazz
            , View.OnClickListener onClickListener) {
        mContext = context;
        mVHClazz = vhClazz;
        mDataList = dataList;
        mOnClickListener = onClickListener;
    }

    /**
     * Every holder class meets this contract: newView builds the row once, and updateView refills
     * it for each item bound.
     */
    public interface IUpdatableViewHolder {
        View newView();

        void updateView(Context context, int position, int totalCount, Object data);
    }


    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public D getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            IUpdatableViewHolder vh = newViewHolderInstance();
            convertView = vh.newView();
            convertView.setTag(vh);
        }
        // Rebinding is skipped for a position past the list, which leaves the row's old content in
        // place.
        if (mDataList != null && mDataList.size() > pos) {
            IUpdatableViewHolder vh = (IUpdatableViewHolder) convertView.getTag();
            vh.updateView(mContext, pos, mDataList.size(), mDataList.get(pos));
        }
        return convertView;
    }

    public IUpdatableViewHolder newViewHolderInstance() {
        IUpdatableViewHolder vh = null;
        try {
            // Any reflection failure is printed, and the method returns null.
            vh = (IUpdatableViewHolder) mVHClazz.getConstructor(Context.class, View.OnClickListener.class)
                    .newInstance(mContext ,mOnClickListener);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return vh;
    }
}
