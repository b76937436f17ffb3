/*
 * Holds the context and view callback given to every presenter and logs messages at error level
 * under the tag "TAG".
 */
package com.edu.k12.presenter;

import android.content.Context;
import android.util.Log;

import com.edu.k12.imp.IBase;

public class BasePresenter {
	
	private String TAG = "TAG";
	
	/**
	 * These fields have package access, so subclasses in the db and net packages cannot read them
	 * and keep their own copies.
	 */
	Context mContext;
	IBase mIBase;
	
	public BasePresenter (Context mContext, IBase mIBase) {
		this.mContext = mContext;
		this.mIBase = mIBase;
	}
	
	protected void LOG (String msg) {
		Log.e(TAG, msg);
	}

}
