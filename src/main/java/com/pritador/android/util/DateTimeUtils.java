package com.pritador.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

	/** Now, as text: 0 the date (yyyy-MM-dd, as alarm tasks' installTime), 2 a stamp for a file name. */
	public static String getDate(int format) {
		String pattern = format == 0 ? "yyyy-MM-dd" : "yyyyMMddHHmmssSSS";
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
