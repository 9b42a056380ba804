/*
 * Checks that a message published on a subscribed topic becomes a notification that opens
 * LoginActivity. The subscription and the ringtone go into the preferences before the service is
 * created. The first message is republished until a notification appears; then a second message is
 * published. The first notification must stay shown with a live pending intent and carry the
 * message's title, content and sound.
 */
package com.pritador.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pritador.android.activity.LoginActivity;
import com.pritador.android.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class MasterLightPushServiceTest {

	@Test
	public void aPublishedMessageBecomesANotificationThatOpensLoginWithItsType() {
		Stubs.server();
		Application app = RuntimeEnvironment.getApplication();
		// subscribearr is a JSON array of topics; pushringing holds a raw resource id that the
		// notification's sound URI is expected to carry.
		app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit()
				.putString("subscribearr", "[\"dengshifu/member/1001\"]").putInt("pushringing", R.raw.pizzicato).commit();
		ServiceController<MasterLightPushService> service = Robolectric.buildService(MasterLightPushService.class).create();
		ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		long[] sent = { 0 };
		// publishes again until the service has connected and subscribed
		Stubs.await(() -> {
			// Repeats are spaced at least 500 ms apart, so the topic is not flooded while the
			// service connects.
			if (System.currentTimeMillis() - sent[0] > 500) {
				sent[0] = System.currentTimeMillis();
				StubServer.publish("dengshifu/member/1001", "系统公告[*]明天停电[*]3");
			}
			return shown.size() > 0;
		});
		Notification notification = shown.getAllNotifications().get(0);
		// a second message before the first is opened keeps the first, and the first still opens
		StubServer.publish("dengshifu/member/1001", "新订单[*]请及时接单[*]1");
		// The second notification is told apart by requestCode 3 in its saved intent.
		Stubs.await(() -> shown.getAllNotifications().stream()
				.anyMatch(n -> shadowOf(n.contentIntent).getSavedIntent().getIntExtra("requestCode", -1) == 3));
		service.destroy();
		assertTrue(shown.getAllNotifications().contains(notification));
		// Even after destroy, the first notification is still listed and its pending intent is not
		// cancelled.
		assertFalse(shadowOf(notification.contentIntent).isCanceled());
		assertEquals("系统公告", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("android.resource://" + app.getPackageName() + "/raw/" + R.raw.pizzicato, String.valueOf(notification.sound));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
		// The first notification's intent carries requestCode 5 and the message's middle field as
		// contentMsg.
		assertEquals(5, tap.getIntExtra("requestCode", -1));
		assertEquals("明天停电", tap.getStringExtra("contentMsg"));
	}
}
