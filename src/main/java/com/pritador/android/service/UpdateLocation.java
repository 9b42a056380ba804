package com.pritador.android.service;

// PENDING: skeleton, filled by its issue
public class UpdateLocation extends android.app.Service {
	@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
}
