/*
 * Starts the push service and the alarm-task sync service when it receives a broadcast, logging
 * each step; any exception thrown while starting them is caught and ignored, so onReceive returns
 * normally either way.
 */
package com.pritador.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritador.android.service.AlarmTaskService;
import com.pritador.android.service.MasterLightPushService;
import com.pritador.android.util.MyLog;

public class BootBroadcastReceiver extends BroadcastReceiver {
	public static final String TAG = "BootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MyLog.v(TAG, "onReceive start");
			Intent service = new Intent(context, MasterLightPushService.class);
			context.startService(service);
			MyLog.v(TAG, "MasterLightPushService start");
			Intent alarmTaskService = new Intent(context, AlarmTaskService.class);
			context.startService(alarmTaskService);
			MyLog.v(TAG, "alarmTaskService start");
		} catch (Exception e) {

		}
	}

}
