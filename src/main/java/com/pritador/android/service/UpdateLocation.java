package com.pritador.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.pritador.android.api.OtherAPI;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.MyLog;

/**
 * Sends the device's location to the server (OtherAPI.updateGpsInfo, jing the longitude and wei
 * the latitude) as the enabled providers but the passive one report it, at most every five
 * minutes each, while the service runs. Started by MainActivity.
 */
public class UpdateLocation extends Service implements LocationListener {
	public static final String TAG = "UpdateLocation";// log头文件
	private LocationManager locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : locationManager.getProviders(true)) {
				// the passive provider hands on the others' fixes, which would go up twice
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					locationManager.requestLocationUpdates(provider, 5 * 60 * 1000, 0, this);
				}
			}
		} catch (SecurityException e) {
			MyLog.v(TAG, "no location permission");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		String userId = getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).getString("userId", null);
		if (!TextUtils.isEmpty(userId)) {
			new OtherAPI().updateGpsInfo(this, userId, String.valueOf(location.getLongitude()),
					String.valueOf(location.getLatitude()), new MasterLightAsyncHttpResponseHandler());
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
