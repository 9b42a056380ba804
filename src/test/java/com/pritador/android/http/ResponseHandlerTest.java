/*
 * Feeds raw bodies with success or failure status to MasterLightAsyncHttpResponseHandler. It
 * records which typed callback each one reaches, checking that routing follows the body's shape.
 */
package com.pritador.android.http;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {

	/**
	 * Each callback appends its kind and one value; reply adds ';' after each call so the whole
	 * sequence compares as one string.
	 */
	private final StringBuilder calls = new StringBuilder();

	private final MasterLightAsyncHttpResponseHandler handler = new MasterLightAsyncHttpResponseHandler() {
		@Override
		public void onSuccess(JSONObject response) {
			calls.append("success ").append(response.getString("status"));
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			calls.append("object ").append(errorResponse.getString("error"));
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			calls.append("array ").append(errorResponse.size());
		}

		@Override
		public void onFailure(Throwable e, String content) {
			calls.append("text ").append(content);
		}
	};

	private void reply(boolean ok, String body) {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (ok) {
			handler.onSuccess(200, null, bytes);
		} else {
			// Headers are null in both branches, so the routing can rest only on the bytes.
			handler.onFailure(500, null, bytes, new RuntimeException());
		}
		calls.append(';');
	}

	@Test
	public void routesRepliesByWhatTheyHold() {
		reply(true, "{\"status\":1}");
		reply(true, "<html>");
		reply(false, "{\"error\":\"x\"}");
		reply(false, "[1,2]");
		reply(false, "down");
		// The successful JSON object reaches onSuccess; the successful non-JSON body <html> ends
		// in the text failure; the failed bodies reach the object, array or text overload as they
		// parse.
		assertEquals("success 1;text <html>;object x;array 2;text down;", calls.toString());
	}
}
