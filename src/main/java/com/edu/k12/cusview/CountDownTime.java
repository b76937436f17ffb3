package com.edu.k12.cusview;

import android.os.CountDownTimer;

import com.edu.k12.imp.ICountDownTime;

public class CountDownTime extends CountDownTimer {
	ICountDownTime mCountDwonTimeImp;

	public CountDownTime(long millisInFuture, long countDownInterval, ICountDownTime countDwonTimeImp) {
		super(millisInFuture, countDownInterval);

		this.mCountDwonTimeImp = countDwonTimeImp;
	}

	@Override
	public void onTick(long millisUntilFinished) {

		// Every tick reports onFinish(false) before the remaining time, so implementers can treat
		// false as still running.
		mCountDwonTimeImp.onFinish(false);
		mCountDwonTimeImp.progressUntilFinished(millisUntilFinished);
	}

	@Override
	public void onFinish() {

		// Only the real end reports true.
		this.mCountDwonTimeImp.onFinish(true);
	}

}
