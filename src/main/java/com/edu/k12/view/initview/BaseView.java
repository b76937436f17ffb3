/*
 * Abstract base for helpers that fill an already inflated view, keeping its context, root view and
 * click listener for subclasses to use in bindData.
 */
package com.edu.k12.view.initview;

import android.content.Context;
import android.view.View;

public abstract class BaseView {
	Context mContext;
	View view;
	View.OnClickListener mOnClickListener;
	
	public BaseView(Context mContext, View view, View.OnClickListener onClickListener) {
		super();
		this.mContext = mContext;
		this.view = view;
		this.mOnClickListener = onClickListener;
	}

	public abstract void bindData(Object obj);
}
