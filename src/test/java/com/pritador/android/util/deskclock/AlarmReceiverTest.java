/*
 * Seeds the database with one alarm task whose taskNum is "2" and saves an alarm one minute ahead
 * through the SetAlarm screen. It then replays the intent that the screen scheduled with
 * AlarmManager. The first replay must start AlarmAlert carrying that taskNum, plus a service with
 * Alarms.ALARM_ALERT_ACTION. Once all tasks are deleted, the same replay must start nothing.
 */
package com.pritador.android.util.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TimePicker;

import com.pritador.android.activity.R;
import com.pritador.android.db.MasterLightSQLiteOpenHelper;
import com.pritador.android.entity.AlarmTask;
import com.pritador.android.util.DateTimeUtils;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void anAlertShowsTodaysTasksOnlyOnADayWithTasks() {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the cached static helper, so a helper that an earlier test's application left
		// behind is not reused here.
		ReflectionHelpers.setStaticField(MasterLightSQLiteOpenHelper.class, "dbHelper", null);
		MasterLightSQLiteOpenHelper db = MasterLightSQLiteOpenHelper.getInstance(app);
		AlarmTask today = new AlarmTask();
		today.setInstallTime(DateTimeUtils.getDate(0));
		today.setTaskNum("2");
		db.addAllAlarmTask(Arrays.asList(today));
		// the worker sets the alarm for the next minute
		SetAlarm screen = Robolectric.buildActivity(SetAlarm.class).setup().get();
		// Calendar carries the added minute across hours: at 14:59 the picker gets 15 and 0.
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.MINUTE, 1);
		TimePicker time = screen.findViewById(R.id.alarmTime);
		time.setCurrentHour(soon.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(soon.get(Calendar.MINUTE));
		screen.findViewById(R.id.alarmSave).performClick();
		// AlarmManager fires it
		Intent fired = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		// AlarmManager's Robolectric shadow only records scheduled alarms, so the test delivers
		// the saved intent itself.
		app.sendBroadcast(fired);
		// Runs the receiver, so its startActivity and startService calls are recorded before they
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent alert = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing extra fails this check.
		assertEquals(2, alert.getIntExtra("taskNum", 0));
		assertEquals(Alarms.ALARM_ALERT_ACTION, shadowOf(app).getNextStartedService().getAction());

		// The getNext calls above consumed the recorded intents, so the nulls below show that this
		// second broadcast started nothing new.
		db.delAllAlarmTask();
		app.sendBroadcast(fired);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
