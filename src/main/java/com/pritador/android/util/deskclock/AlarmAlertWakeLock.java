package com.pritador.android.util.deskclock;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the CPU awake while an alarm's alert starts its sound and its screen. */
public class AlarmAlertWakeLock {

	public static void acquireCpuWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "masterlight:alarm")
				.acquire(60 * 1000);
	}
}
