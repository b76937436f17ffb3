package com.edu.k12.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text chip of the course strip on the home tabs; a plain TextView.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	/**
	 * This is the constructor used when inflated from XML; nothing beyond TextView is added.
	 */
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
