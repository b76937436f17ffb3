/*
 * Base for RecyclerView holders whose subclasses implement bindData to show a Bean at an adapter
 * position.
 */
package com.edu.k12.view.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.edu.k12.bean.Bean;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
	
	public BaseViewHolder(View itemView) {
		super(itemView);
	}

	public abstract void bindData(Bean bean, int position);

}
