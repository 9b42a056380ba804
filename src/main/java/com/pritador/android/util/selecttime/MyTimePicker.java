/*
 * Builds a date-and-time picker dialog. It inflates the picker and title layouts and creates a
 * WheelMain, which it stores in a static field so callers can read the chosen values later. Each
 * call replaces that field. The wheels start at the current time cut to the minute. It returns an
 * AlertDialog.Builder that has not been shown, for the caller to add buttons and show. A helper
 * maps Calendar day-of-week numbers to Chinese weekday names.
 */
package com.pritador.android.util.selecttime;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pritador.android.activity.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyTimePicker {
	public static WheelMain wheelMain;
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public static AlertDialog.Builder initTimePicker(Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.time_select_picker, null);
		View dateTimeTitleview = inflater.inflate(R.layout.time_select_title, null);
		TextView dateTimeTitle = (TextView) dateTimeTitleview.findViewById(R.id.dateTimeTitle);
		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		Date currDate = calendar.getTime();
		// Formatting and then reparsing with the minute-precision pattern drops seconds and
		// milliseconds, so 14:05:37.250 becomes 14:05:00.
		String currDateStr = dateFormat.format(currDate);
		if (JudgeDate.isDate(currDateStr, "yyyy-MM-dd hh:mm")) {
			try {
				calendar.setTime(dateFormat.parse(currDateStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reaches initDateTimePicker as 0, not 1.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// time picker dialog
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setCustomTitle(dateTimeTitle);
		dialog.setView(timepickerview);// 使用时间选择器布局作为对话框内容

		return dialog;

	}
	/**
	 * getDayOfWeekCN: 返回该时间的周几值. <BR>
	 *
	 * @param day_of_week
	 * @return
	 */
	public static String getDayOfWeekCN(int day_of_week) {
		// Cases 1 to 7 follow Calendar.SUNDAY (1) through Calendar.SATURDAY (7), so 2 gives
		// Monday. Any other value leaves the result null.
		String DayOfWeekCN = null;

		switch (day_of_week) {
		case 1:
			DayOfWeekCN = "星期日";
			break;
		case 2:
			DayOfWeekCN = "星期一";
			break;
		case 3:
			DayOfWeekCN = "星期二";
			break;
		case 4:
			DayOfWeekCN = "星期三";
			break;
		case 5:
			DayOfWeekCN = "星期四";
			break;
		case 6:
			DayOfWeekCN = "星期五";
			break;
		case 7:
			DayOfWeekCN = "星期六";
			break;
		}
		return DayOfWeekCN;
	}
}
