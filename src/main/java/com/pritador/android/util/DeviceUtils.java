package com.pritador.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {

	/** An id of this installation, made once and kept: stable, unique and never null. */
	public static String getDeviceID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("masterlight_device", Context.MODE_PRIVATE);
		String id = sp.getString("deviceid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			sp.edit().putString("deviceid", id).commit();
		}
		return id;
	}
}
