/*
 * Shows the alarm's label, or the default one, and the "taskNum" count, 0 when absent. Dismissing
 * finishes the screen, and only a finishing destroy stops AlarmAlertService.
 */
package com.pritador.android.util.deskclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritador.android.activity.R;

/** The alarm's alert: its label and today's task count; closing it stops the alarm's sound. */
public class AlarmAlert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_alert);
		Alarm alarm = getIntent().getParcelableExtra("intent.extra.alarm");
		if (alarm != null) {
			((TextView) findViewById(R.id.alertTitle)).setText(alarm.getLabelOrDefault(this));
		}
		((TextView) findViewById(R.id.alertTaskNum)).setText(getString(R.string.alarm_task_num,
				getIntent().getIntExtra("taskNum", 0)));
		findViewById(R.id.alertDismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroy for a configuration change such as rotation is not finishing, so the sound
		// keeps playing.
		if (isFinishing()) {
			stopService(new Intent(this, AlarmAlertService.class));
		}
	}
}
