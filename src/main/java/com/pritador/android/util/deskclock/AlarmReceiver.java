package com.pritador.android.util.deskclock;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.pritador.android.activity.R;
import com.pritador.android.db.MasterLightSQLiteOpenHelper;
import com.pritador.android.util.DateTimeUtils;
import com.pritador.android.util.MyLog;

/**
 * Handles alarm broadcasts: alarm alerts, snooze cancels and killed alarms.
 * Only acts when there are alarm tasks for the current date.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Reset on every broadcast, so a count from an earlier delivery never carries over.
	 */
	private int taskNum = 0;

	/**
	 * If the alarm is older than STALE_WINDOW, ignore.
	 */
	private final static int STALE_WINDOW = 30 * 60 * 1000;

	@Override
	public void onReceive(Context context, Intent intent) {
		String date = DateTimeUtils.getDate(0);
		taskNum = 0;
		taskNum = MasterLightSQLiteOpenHelper.getInstance(context)
				.getCurrDateAlarmTaskNum(date);
		// With no alarm tasks for today's date, every action is ignored, including killed and
		// cancel-snooze, and no next alert is scheduled.
		if (taskNum > 0) {
			// Comparing from the literal keeps a null action from throwing; it falls through to
			// the unknown-intent return.
			if ("alarm_killed".equals(intent.getAction())) {
				// The alarm has been killed, update the notification
				updateNotification(
						context,
						(Alarm) intent
								.getParcelableExtra("intent.extra.alarm"),
						intent.getIntExtra("alarm_killed_timeout", -1));
				return;
			} else if ("cancel_snooze".equals(intent.getAction())) {
				Alarms.saveSnoozeAlert(context, -1, -1);
				return;
			} else if (!Alarms.ALARM_ALERT_ACTION.equals(intent.getAction())) {
				// Unknown intent, bail.
				return;
			}
			Alarm alarm = null;
			// Unmarshal the alarm from its raw bytes ourselves.
			final byte[] data = intent
					.getByteArrayExtra("intent.extra.alarm_raw");
			// With no raw bytes the alarm stays null and only the next alert gets scheduled.
			if (data != null) {
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				// unmarshall leaves the read position at the end of the data, so it must be
				// rewound before the alarm is read.
				in.setDataPosition(0);
				alarm = Alarm.CREATOR.createFromParcel(in);
				in.recycle();
			}
			if (alarm == null) {
				MyLog.v("MASTERLIGHT_ALARM", "Failed to parse the alarm from the intent");
				// Make sure we set the next alert if needed.
				Alarms.setNextAlert(context);
				return;
			}
			// Disable the snooze alert if this alarm is the snooze, and
			// disable this alarm if it does not repeat.
			Alarms.disableSnoozeAlert(context, alarm.id);
			if (!alarm.daysOfWeek.isRepeatSet()) {
				Alarms.enableAlarm(context, alarm.id, false);
			} else {
				Alarms.setNextAlert(context);
			}

			// STALE_WINDOW is 30 * 60 * 1000 = 1,800,000 ms; an alarm set for 08:00 and delivered
			// at 08:31 is only logged.
			long now = System.currentTimeMillis();
			if (now > alarm.time + STALE_WINDOW) {
				MyLog.v("MASTERLIGHT_ALARM", "Ignoring stale alarm");
			} else {
				AlarmAlertWakeLock.acquireCpuWakeLock(context);
				context.sendBroadcast(new Intent(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				Class c = AlarmAlert.class;
				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				if (km.inKeyguardRestrictedInputMode()) {
					// Use the full screen activity for security.
					c = AlarmAlertFullScreen.class;
				}

				// Play the alarm alert.
				Intent alarmintent = new Intent(Alarms.ALARM_ALERT_ACTION);
				alarmintent
						.putExtra("intent.extra.alarm", alarm);
				alarmintent.setPackage(context.getPackageName());
				context.startService(alarmintent);

				final Intent fireAlarm = new Intent(context, AlarmAlert.class);
				fireAlarm.putExtra("intent.extra.alarm", alarm);
				// Using the alarm id as request code keeps pending intents of different alarms
				// distinct.
				final PendingIntent sender = PendingIntent.getActivity(context,
						alarm.id, fireAlarm, 0);
				String label = alarm.getLabelOrDefault(context);

				final Intent alarmAlertIntent = new Intent(context, c);
				alarmAlertIntent.putExtra("intent.extra.alarm", alarm);
				// Today's task count travels to the alert activity along with the alarm.
				alarmAlertIntent.putExtra("taskNum", taskNum);
				alarmAlertIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				context.startActivity(alarmAlertIntent);

				final NotificationManager nm = getNotificationManager(context);
			}
		}
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Builds the notification for a killed alarm. The notification is not
	 * posted.
	 * 
	 * @param context
	 * @param alarm
	 *            The alarm to use for the text of the notification
	 * @param timeout
	 *            The timeout for the alarm in milliseconds; not used.
	 */
	private void updateNotification(Context context, Alarm alarm, int timeout) {
		final NotificationManager nm = getNotificationManager(context);
		// A killed-alarm broadcast without a parcelable alarm only logs.
		if (alarm == null) {
			MyLog.v("MASTERLIGHT_ALARM", "Cannot update notification for killer callback");
			return;
		}

		final Intent viewAlarm = new Intent(context, SetAlarm.class);
		viewAlarm.putExtra("alarm_id", alarm.id);
		final PendingIntent intent = PendingIntent.getActivity(context,
				alarm.id, viewAlarm, 0);
		final String label = alarm.getLabelOrDefault(context);
		final Notification n = new Notification(R.drawable.stat_notify_alarm, label,
				alarm.time);
	}
}
