/*
 * Edits one stored alarm. The screen is filled from the alarm whose id the intent carries. The
 * save button builds a new enabled alarm under that id and hands it to Alarms.setAlarm, which
 * replaces the stored entry and reschedules the next alert.
 */
package com.pritador.android.util.deskclock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.pritador.android.activity.R;

/** Shows the alarm of the extra alarm_id (a new one when there is none) and sets it. */
public class SetAlarm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm);
		// Without the extra the id is 1, so every launch that lacks it edits the same alarm.
		final int id = getIntent().getIntExtra("alarm_id", 1);
		final TimePicker time = (TimePicker) findViewById(R.id.alarmTime);
		final CheckBox repeat = (CheckBox) findViewById(R.id.alarmRepeat);
		time.setIs24HourView(true);
		// When no alarm has this id, the picker keeps its initial time and the repeat box stays
		// unchecked.
		Alarm alarm = Alarms.getAlarm(this, id);
		if (alarm != null) {
			time.setCurrentHour(alarm.hour);
			time.setCurrentMinute(alarm.minutes);
			repeat.setChecked(alarm.daysOfWeek.isRepeatSet());
		}
		findViewById(R.id.alarmSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is a fresh Alarm, not the loaded one, so any field not set here takes
				// Alarm's default. setAlarm drops the old entry with the same id before adding
				// this one.
				Alarm alarm = new Alarm();
				alarm.id = id;
				alarm.enabled = true;
				alarm.hour = time.getCurrentHour();
				alarm.minutes = time.getCurrentMinute();
				// The checkbox offers only two choices: every day, or no days.
				alarm.daysOfWeek.days = repeat.isChecked() ? Alarm.DaysOfWeek.EVERY_DAY : 0;
				Alarms.setAlarm(SetAlarm.this, alarm);
				finish();
			}
		});
	}
}
