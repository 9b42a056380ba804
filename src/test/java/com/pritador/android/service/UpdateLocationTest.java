/*
 * Checks that UpdateLocation sends one simulated GPS fix to the server only once while output is
 * watched. The store must keep the fix under the worker's id, longitude as jing and latitude as
 * wei.
 */
package com.pritador.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.StubServer;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class UpdateLocationTest {

	@Test
	public void theDevicesLocationReachesTheServerOncePerFix() throws InterruptedException {
		StubServer server = Stubs.server();
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted before the service is created.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit().putString("userId", "1003").commit();
		Robolectric.buildService(UpdateLocation.class).create();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(23.125);
		// 23.125 and 113.375 are exact in binary, so their string forms compare as written.
		location.setLongitude(113.375);
		location.setTime(System.currentTimeMillis());
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			// Output is captured from the fix on, so the upload lines can be counted.
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
			Stubs.await(() -> server.store.data.getJSONObject("locations") != null
					&& server.store.data.getJSONObject("locations").containsKey("1003"));
			// The extra half second gives a second upload of the same fix time to show up before
			// counting.
			Thread.sleep(500);
		} finally {
			System.setOut(out);
		}
		// Splitting with limit -1 gives one more piece than there are matches, so one upload line
		// gives two pieces and a count of 1.
		assertEquals("one fix, one upload", 1, log.toString().split("\\] postgps ", -1).length - 1);
		JSONObject kept = server.store.data.getJSONObject("locations").getJSONObject("1003");
		assertEquals("113.375", kept.getString("jing"));
		assertEquals("23.125", kept.getString("wei"));
	}
}
