/*
 * Hashes text to the 32-character lower-case hex MD5 of its UTF-8 bytes.
 */
package com.pritador.android.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/** The lower-case hex MD5 of the text's UTF-8 bytes. */
	public String GetMD5Code(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// %02x keeps a leading zero, so byte 0x0a gives "0a" and each byte yields two
				// digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
