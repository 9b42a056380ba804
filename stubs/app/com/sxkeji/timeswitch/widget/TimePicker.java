package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * Stand-in for the sxkeji timeswitch time wheel (outside code that no registry serves): hour
 * (0-23) and minute columns that start at now and report each change.
 */
public class TimePicker extends Wheels {

	public interface OnChangeListener {
		void onChange(int hour, int minute);
	}

	private OnChangeListener listener;

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs, Calendar.HOUR_OF_DAY, Calendar.MINUTE);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	@Override
	void move(int field, int by) {
		calendar.roll(field, by);
	}

	@Override
	void changed() {
		if (listener != null) {
			listener.onChange(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		}
	}
}
