/*
 * Passes the context and view callback up to BasePresenter and adds nothing else; MainPDB builds
 * on it.
 */
package com.edu.k12.presenter.db;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.presenter.BasePresenter;

public class BasePDB extends BasePresenter {

	public BasePDB(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
	}

}
