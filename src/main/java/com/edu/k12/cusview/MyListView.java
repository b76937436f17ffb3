package com.edu.k12.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List column of the two-column filter popup. Callers give it a fixed height, so it scrolls like
 * a plain ListView.
 */
public class MyListView extends ListView {

	/**
	 * Measures as a plain ListView; nothing here expands it to its content.
	 */
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
