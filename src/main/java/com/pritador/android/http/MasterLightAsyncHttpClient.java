package com.pritador.android.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pritador.android.activity.R;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The app's one HTTP client: every request goes to the server whose address the string resources
 * hold, as POST with the action in the query string and the JSON text as the body.
 */
public class MasterLightAsyncHttpClient {

	/**
	 * Requests run at once (the login screen sends its version check beside the login), and the
	 * client keeps each request's connection in the context: each request gets a context of its own
	 * over the shared one, so none is handed a connection that another request has already given back.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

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
