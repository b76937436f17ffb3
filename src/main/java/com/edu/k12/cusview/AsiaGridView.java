package com.edu.k12.cusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows, for use inside a ScrollView: it measures to the full height of
 * its content instead of scrolling itself.
 */
public class AsiaGridView extends GridView {

	public AsiaGridView(Context context) {
		super(context);
	}

	public AsiaGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size must fit below the two mode bits of a MeasureSpec; this huge AT_MOST bound lets
		// every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
