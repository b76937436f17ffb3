/*
 * Lets the user pick a month, day and hour from three picker wheels and hands the choice back to
 * the calling screen as string extras. Choosing a month reloads the day and hour wheels, and
 * choosing a day reloads the hour wheel; each reload selects the first entry. The fields month,
 * day and hour always follow what the wheels show, and onClick reads them when OK is pressed.
 * Cancel closes the screen without setting a result.
 */
package com.edu.k12.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.edu.k12.R;
import com.edu.k12.cusview.PickerView;
import com.edu.k12.cusview.PickerView.onSelectListener;
import com.edu.k12.utils.Util;

import java.util.Calendar;

public class ReleaseCourseStartTimeActivity extends BaseActivity implements
		OnClickListener {

	PickerView mMonthView, mDayView, mHourView;
	public static final int RESULT_CODE = 1;
	public static final String MONTH = "month";
	public static final String DAY = "DAY";
	public static final String HOUR = "hour";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_release_course_time);
		initView();
	}

	@Override
	public void initView() {

		Button OKBton = $(R.id.release_course_time_ok);
		OKBton.setOnClickListener(this);
		Button cancelBton = $(R.id.release_course_time_cancel);
		cancelBton.setOnClickListener(this);

		mMonthView = $(R.id.release_time_pickerview_month);
		mDayView = $(R.id.release_time_pickerview_day);
		mHourView = $(R.id.release_time_pickerview_hour);

		mMonthView.setData(Util.getMonthList());
		// The month field starts at the first month offered, so pressing OK without touching the
		// month wheel still returns a real month.
		month = Integer.valueOf(Util.getMonthList().get(0));
		mMonthView.setSelected(0);
		mMonthView.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Day and hour are reset to the first entries of the new lists, so the returned
				// values match what the reloaded wheels display.
				month = Integer.valueOf(text);
				mDayView.setData(Util.getDayList(month));
				mDayView.setSelected(0);
				mHourView.setData(Util.getHourList(month,
						Integer.valueOf(Util.getDayList(month).get(0))));
				mHourView.setSelected(0);
				day = Integer.valueOf(Util.getDayList(month).get(0));
				hour = Util.getHourList(month,
						Integer.valueOf(Util.getDayList(month).get(0))).get(0);
			}
		});
		Calendar cal = Util.firstPickableHour();
		// Calendar.MONTH is zero-based, so a March calendar gives 2 + 1 = 3.
		int month = cal.get(Calendar.MONTH) + 1;
		mDayView.setData(Util.getDayList(month));
		mDayView.setSelected(0);
		day = Integer.valueOf(Util.getDayList(month).get(0));
		mDayView.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				day = Integer.valueOf(text);
				mHourView.setData(Util.getHourList(
						ReleaseCourseStartTimeActivity.this.month, day));
				mHourView.setSelected(0);
				hour = Util.getHourList(
						ReleaseCourseStartTimeActivity.this.month, day).get(0);
			}
		});

		// This local day also shadows the field. The initial hour list comes from the first day
		// offered, which the day field holds too.
		int day = cal.get(Calendar.DATE);
		mHourView.setData(Util.getHourList(month, day));
		mHourView.setSelected(0);
		hour = Util.getHourList(month, day).get(0);
		mHourView.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour = text;
			}
		});

	}

	/**
	 * -1 and "" hold only until initView fills them in.
	 */
	int month = -1;
	int day = -1;
	String hour = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_course_time_ok:
			Intent intent = new Intent();
			// The ints are turned into strings with + "", so the receiver must read all three
			// extras as strings.
			intent.putExtra(MONTH, month + "");
			intent.putExtra(DAY, day + "");
			intent.putExtra(HOUR, hour);
			setResult(RESULT_CODE, intent);
			finish();
			break;
		case R.id.release_course_time_cancel:
			// No setResult is called, so the caller gets the platform's cancelled result.
			finish();
			break;
		default:
			break;
		}
	}
}
