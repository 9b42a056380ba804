package com.pritador.android.util.deskclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritador.android.util.MyLog;

/**
 * Handles initialization of the alarm after a power off. When power is turned
 * off, the alarms that are enabled are unset, and when it's turned back on, we
 * wanna re-enable the alarms.
 */
public class AlarmInitReceiver extends BroadcastReceiver {

	/**
	 * Clears the snooze alarm on ACTION_BOOT_COMPLETED and sets the next alarm.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		MyLog.v("MASTERLIGHT_ALARM", "AlarmInitReceiver" + action);
		// Only a boot clears the saved snooze; every other action still disables expired alarms
		// first and then schedules the next alert.
		if (action.equals(android.content.Intent.ACTION_BOOT_COMPLETED)) {
			// Remove the snooze alarm after a boot.
			Alarms.saveSnoozeAlert(context, -1, -1);
		}

		// Disable expired alarms before re-enabling un-expired alarms.
		Alarms.disableExpiredAlarms(context);

		// Register alarms to start playing the alert at the set time.
		Alarms.setNextAlert(context);
	}
}
