/*
 * Passes the context and view callback up to BasePresenter. Each network presenter shown here
 * extends it.
 */
package com.edu.k12.presenter.net;

import android.content.Context;

import com.edu.k12.imp.IBase;
import com.edu.k12.presenter.BasePresenter;

public class BasePNet extends BasePresenter {

	public BasePNet(Context mContext, IBase mIBase) {
		super(mContext, mIBase);
	}

}
