package com.pritador.android.util;

import android.os.Environment;

import java.io.File;

public class Config {

	public static class App {
		/** Where the write-off photos are kept before they are uploaded. */
		public static final String UPLOAD_PIC_PATH = new File(Environment.getExternalStorageDirectory(), "masterlight").getPath();
	}
}
