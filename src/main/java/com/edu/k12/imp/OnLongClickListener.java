/*
 * Single-method callback that passes a view and its integer position.
 */
package com.edu.k12.imp;

import android.view.View;

public interface OnLongClickListener {
    void onLongClick(View view, int position);
}
