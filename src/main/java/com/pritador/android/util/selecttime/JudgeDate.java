package com.pritador.android.util.selecttime;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/** True when the text is a date in the pattern, read strictly. */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
