package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * Stand-in for the sxkeji timeswitch date wheel (outside code that no registry serves): year,
 * month (1-12) and day columns that start at today and report each change.
 */
public class DatePicker extends Wheels {

	public interface OnChangeListener {
		void onChange(int year, int month, int day_of_month, int day_of_week);
	}

	private OnChangeListener listener;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	void move(int field, int by) {
		calendar.add(field, by);
	}

	@Override
	void changed() {
		if (listener != null) {
			listener.onChange(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK));
		}
	}
}
