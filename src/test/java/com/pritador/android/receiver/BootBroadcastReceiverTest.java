/*
 * Sends the boot-completed broadcast and checks that the receiver starts the push service and then
 * the alarm task service, in that order.
 */
package com.pritador.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pritador.android.service.AlarmTaskService;
import com.pritador.android.service.MasterLightPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootBroadcastReceiverTest {

	@Test
	public void bootStartsThePushAndTaskServices() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the receiver; getNextStartedService takes services in start order, so
		// swapped starts would fail both asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MasterLightPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(AlarmTaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
