/*
 * Splits a multipart/form-data body on its boundary and reads each part's headers from the text
 * before the first blank line. Text parts become request keys. File parts are written into
 * store.uploads under a unique name, which is listed in the request's "files" array.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a multipart/form-data body: text fields become the request's keys; each file is stored in
 * the store's upload folder and its stored name is listed under "files".
 */
class Multipart {

	static JSONObject parse(String contentType, byte[] body, Store store) throws IOException {
		// The text after "boundary=" (9 characters), without quotes, gets "--" prefixed as in the
		// body's delimiter lines: boundary=abc becomes "--abc".
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 maps each byte to one char, so file bytes survive the getBytes below
		// unchanged.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		JSONObject request = new JSONObject();
		JSONArray files = new JSONArray();
		request.put("files", files);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			// The preamble and the closing "--" tail have no blank line and are skipped.
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			// Drops the CRLF that precedes the next boundary.
			String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename == null) {
				// Text values are re-decoded as UTF-8 from their raw bytes.
				request.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				// The nanoTime prefix keeps two uploads with one name apart, and getName drops any
				// path the client sent.
				String stored = System.nanoTime() + "_" + new File(filename).getName();
				Files.write(new File(store.uploads, stored).toPath(), value.getBytes(StandardCharsets.ISO_8859_1));
				files.add(stored);
			}
		}
		return request;
	}

	private static String attribute(String head, String key) {
		// Requiring a space or semicolon before the key stops "name" from matching inside
		// "filename".
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		// Skips the leading character, the key, '=' and '"': for ` name="pic"`, start is at + 7,
		// at the p.
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}
