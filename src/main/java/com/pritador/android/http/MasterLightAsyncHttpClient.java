package com.pritador.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.pritador.android.activity.R;

import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * The app's one HTTP client: every request goes to the server whose address the string resources
 * hold, as POST with the action in the query string and the JSON text as the body.
 */
public class MasterLightAsyncHttpClient {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context context, String action, String json,
			MasterLightAsyncHttpResponseHandler handler) {
		postJson(context, context.getString(R.string.server_url) + "?" + action, json, handler);
	}

	public static void postnew(Context context, String action, String json,
			MasterLightAsyncHttpResponseHandler handler) {
		postJson(context, context.getString(R.string.server_url_new) + "?" + action, json, handler);
	}

	public static void postgps(Context context, String json, MasterLightAsyncHttpResponseHandler handler) {
		post(context, "action=postgps", json, handler);
	}

	public static void postmsfcheck(Context context, String json, MasterLightAsyncHttpResponseHandler handler) {
		post(context, "action=msfhexiaocheck", json, handler);
	}

	/** The multipart upload: the params' files and fields go as multipart/form-data. */
	public static void post(Context context, String action, RequestParams params,
			MasterLightAsyncHttpResponseHandler handler) {
		client.post(context, context.getString(R.string.server_url) + "?" + action, params, handler);
	}

	private static void postJson(Context context, String url, String json,
			MasterLightAsyncHttpResponseHandler handler) {
		client.post(context, url, new StringEntity(json, "UTF-8"), "application/json; charset=UTF-8", handler);
	}
}
