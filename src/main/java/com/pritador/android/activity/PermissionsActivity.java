/*
 * A screen with no layout that starts the system permission request as soon as it is created. It
 * finishes in the result callback with RESULT_OK or RESULT_CANCELED.
 */
package com.pritador.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the permissions in its extra and returns RESULT_OK when all were granted.
 */
public class PermissionsActivity extends Activity {

	private static final String EXTRA_PERMISSIONS = "permissions";

	/**
	 * The permission array travels as a string-array extra, which onCreate reads back.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String[] permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The grant is checked again through PermissionsChecker rather than read from
		// grantResults, so the result is OK only when none of the asked permissions is lacking.
		boolean granted = !new PermissionsChecker(this).lacksPermissions(permissions);
		setResult(granted ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
