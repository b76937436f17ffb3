package com.edu.k12.cusview.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of AutoAsiaRelativeLayout; lays out its children as a plain RelativeLayout.
 */
public class AutoRelativeLayout extends RelativeLayout {

	public AutoRelativeLayout(Context context) {
		super(context);
	}

	public AutoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Adds no layout logic; each constructor passes straight to RelativeLayout.
	 */
	public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
