package com.pritador.android.util.deskclock;

import android.os.Bundle;
import android.view.WindowManager;

/** The alert as shown while the screen is locked: over the lock screen, turning the screen on. */
public class AlarmAlertFullScreen extends AlarmAlert {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
