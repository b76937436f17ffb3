/*
 * Subclass of AutoRelativeLayout that adds no behavior; each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.edu.k12.cusview;

import android.content.Context;
import android.util.AttributeSet;

import com.edu.k12.cusview.autolayout.AutoRelativeLayout;

/** 适配分辨率的布局-相对布局 封装 */
public class AutoAsiaRelativeLayout extends AutoRelativeLayout {

	public AutoAsiaRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoAsiaRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoAsiaRelativeLayout(Context context) {
		super(context);
	}

}
