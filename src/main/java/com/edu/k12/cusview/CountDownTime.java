/*
 * CountDownTimer that forwards its events to an ICountDownTime callback.
 */
package com.edu.k12.cusview;

import android.os.CountDownTimer;

import com.edu.k12.imp.ICountDownTime;

public class CountDownTime extends CountDownTimer {
	ICountDownTime mCountDownTimeImp;

	public CountDownTime(long millisInFuture, long countDownInterval, ICountDownTime countDownTimeImp) {
		super(millisInFuture, countDownInterval);

		this.mCountDownTimeImp = countDownTimeImp;
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Each tick first reports onFinish(false), then the remaining milliseconds; only the final
		// onFinish call passes true.
		mCountDownTimeImp.onFinish(false);
		mCountDownTimeImp.progressUntilFinished(millisUntilFinished);
	}

	@Override
	public void onFinish() {

		this.mCountDownTimeImp.onFinish(true);
	}

}
