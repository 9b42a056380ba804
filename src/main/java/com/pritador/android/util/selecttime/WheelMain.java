/*
 * Binds the five WheelViews in the given view to numeric adapters, and rebuilds the day wheel's
 * range whenever the year or month wheel turns. screenheight must be set before
 * initDateTimePicker, because every wheel's text size is derived from it.
 */
package com.pritador.android.util.selecttime;

import android.view.View;

import com.pritador.android.activity.R;

import java.util.Calendar;

/** The date-time picker's wheels in the view of time_select_picker: year, month, day, hour, minute. */
public class WheelMain {
	/**
	 * This is item 0 of the year wheel: a year's index is year - START_YEAR, so 2024 is item 34.
	 */
	public static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;
	private final View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** Sets the wheels at that time; month is 0-based (Calendar.MONTH). */
	public void initDateTimePicker(int year, int month, int day, int hourOfDay, int minute) {
		wv_year = wheel(R.id.year, new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"), year - START_YEAR);
		wv_month = wheel(R.id.month, new NumericWheelAdapter(1, 12, "%d月"), month);
		// daysOfMonth reads wv_year and wv_month, so those two must be bound first. For February
		// 2024 it gives 29 items, and day 15 is item 14.
		wv_day = wheel(R.id.day, new NumericWheelAdapter(1, daysOfMonth(), "%d日"), day - 1);
		wheel(R.id.hour, new NumericWheelAdapter(0, 23, "%02d时"), hourOfDay);
		wheel(R.id.min, new NumericWheelAdapter(0, 59, "%02d分"), minute);
		// the days follow the month and the year
		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// setAdapter keeps the day index but clamps it to the new count. For example, day
				// 31 (index 30) becomes day 30 when the month turns to April.
				wv_day.setAdapter(new NumericWheelAdapter(1, daysOfMonth(), "%d日"));
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);
	}

	private WheelView wheel(int id, WheelAdapter adapter, int current) {
		WheelView wheel = (WheelView) view.findViewById(id);
		// The text size is 3% of screenheight; if screenheight is still 0, it is 0.
		wheel.textSize = screenheight * 3 / 100;
		wheel.setAdapter(adapter);
		wheel.setCurrentItem(current);
		return wheel;
	}

	private int daysOfMonth() {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time's fields, so only the year, the month and day 1 decide
		// the month's length.
		c.clear();
		c.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
