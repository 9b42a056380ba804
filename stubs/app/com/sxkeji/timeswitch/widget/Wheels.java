package com.sxkeji.timeswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Part of the stand-in for the sxkeji timeswitch wheels: one column a calendar field, a "+"
 * button above its value and a "-" below, starting at now; a tap moves the field and reports it.
 */
abstract class Wheels extends LinearLayout {

	final Calendar calendar = Calendar.getInstance();
	private final int[] fields;
	private final TextView[] values;

	Wheels(Context context, AttributeSet attrs, int... fields) {
		super(context, attrs);
		this.fields = fields;
		values = new TextView[fields.length];
		for (int i = 0; i < fields.length; i++) {
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(VERTICAL);
			column.addView(button("+", i, 1));
			values[i] = new TextView(context);
			values[i].setGravity(Gravity.CENTER);
			values[i].setTextSize(20);
			column.addView(values[i]);
			column.addView(button("-", i, -1));
			addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		show();
	}

	private Button button(String text, final int index, final int by) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				move(fields[index], by);
				show();
				changed();
			}
		});
		return button;
	}

	private void show() {
		for (int i = 0; i < fields.length; i++) {
			int value = calendar.get(fields[i]) + (fields[i] == Calendar.MONTH ? 1 : 0);
			values[i].setText(String.format("%02d", value));
		}
	}

	abstract void move(int field, int by);

	abstract void changed();
}
