/*
 * Verbose logging; a null message is logged as "null".
 */
package com.pritador.android.util;

import android.util.Log;

public class MyLog {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
