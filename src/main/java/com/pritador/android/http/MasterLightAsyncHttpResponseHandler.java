package com.pritador.android.http;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

/**
 * Turns the server's reply into fastjson values. A JSON object reply goes to onSuccess(int,
 * JSONObject), whose default passes on to onSuccess(JSONObject); a failed request goes to the
 * onFailure form that fits what its reply holds. Made on a thread without a Looper, its callbacks
 * run on the request's own thread (loopj's pool-thread mode).
 */
public class MasterLightAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	public MasterLightAsyncHttpResponseHandler() {
		super(Looper.myLooper() == null);
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
	}

	public void onFailure(Throwable e, String content) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
		Object json;
		try {
			json = JSON.parse(text);
		} catch (RuntimeException e) {
			onFailure(e, text);
			return;
		}
		if (json instanceof JSONObject) {
			onSuccess(statusCode, (JSONObject) json);
		} else {
			onFailure(new IllegalStateException("not a JSON object: " + text), text);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
		Object json = null;
		try {
			json = JSON.parse(text);
		} catch (RuntimeException ignored) {
			// not JSON: handed on as text
		}
		if (json instanceof JSONObject) {
			onFailure(error, (JSONObject) json);
		} else if (json instanceof JSONArray) {
			onFailure(error, (JSONArray) json);
		} else {
			onFailure(error, text);
		}
	}
}
