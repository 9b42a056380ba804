package com.pritador.android.util.deskclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * The alarms, kept as a JSON list in the preferences "masterlight_alarms", and the scheduling of
 * the next one: AlarmManager sends AlarmReceiver the ALARM_ALERT broadcast with the alarm's raw
 * Parcel bytes.
 */
public class Alarms {
	public static final String ALARM_ALERT_ACTION = "com.pritador.android.util.deskclock.ALARM_ALERT";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("masterlight_alarms", Context.MODE_PRIVATE);
	}

	public static List<Alarm> getAlarms(Context context) {
		return JSON.parseArray(prefs(context).getString("alarms", "[]"), Alarm.class);
	}

	public static Alarm getAlarm(Context context, int id) {
		for (Alarm alarm : getAlarms(context)) {
			if (alarm.id == id) {
				return alarm;
			}
		}
		return null;
	}

	/** Keeps the alarm in place of the one with its id, with its next time when enabled. */
	public static void setAlarm(Context context, Alarm alarm) {
		List<Alarm> alarms = getAlarms(context);
		for (int i = alarms.size() - 1; i >= 0; i--) {
			if (alarms.get(i).id == alarm.id) {
				alarms.remove(i);
			}
		}
		if (alarm.enabled) {
			alarm.time = alarm.nextTime();
		}
		alarms.add(alarm);
		prefs(context).edit().putString("alarms", JSON.toJSONString(alarms)).commit();
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		Alarm alarm = getAlarm(context, id);
		if (alarm != null) {
			alarm.enabled = enabled;
			setAlarm(context, alarm);
		}
	}

	/** Disables the enabled alarms that go off once and whose time has passed. */
	public static void disableExpiredAlarms(Context context) {
		long now = System.currentTimeMillis();
		for (Alarm alarm : getAlarms(context)) {
			if (alarm.enabled && !alarm.daysOfWeek.isRepeatSet() && alarm.time < now) {
				enableAlarm(context, alarm.id, false);
			}
		}
	}

	/** Keeps the snoozed alarm's id and time; -1, -1 clears it. */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		prefs(context).edit().putInt("snooze_id", id).putLong("snooze_time", time).commit();
	}

	public static void disableSnoozeAlert(Context context, int id) {
		if (prefs(context).getInt("snooze_id", -1) == id) {
			saveSnoozeAlert(context, -1, -1);
		}
	}

	/** Schedules the alert of the enabled alarm that goes off first, or cancels it when none is. */
	public static void setNextAlert(Context context) {
		Alarm next = null;
		for (Alarm alarm : getAlarms(context)) {
			if (alarm.enabled && alarm.daysOfWeek.isRepeatSet()) {
				alarm.time = alarm.nextTime();
			}
			if (alarm.enabled && (next == null || alarm.time < next.time)) {
				next = alarm;
			}
		}
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		if (next == null) {
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
			return;
		}
		Parcel out = Parcel.obtain();
		next.writeToParcel(out, 0);
		intent.putExtra("intent.extra.alarm_raw", out.marshall());
		out.recycle();
		am.set(AlarmManager.RTC_WAKEUP, next.time,
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	}
}
