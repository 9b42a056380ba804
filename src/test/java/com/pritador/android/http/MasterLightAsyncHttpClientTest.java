package com.pritador.android.http;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.api.UserAPI;
import com.pritador.android.util.Md5Util;

import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class MasterLightAsyncHttpClientTest {

	/**
	 * The login screen sends its version check and a kept login at once. Here the version check is
	 * held while it is still being prepared, until the login's reply has come in and its connection
	 * has gone back to the pool; the check must still go out on its own connection and get its reply.
	 */
	@Test
	public void aRequestStillBeingPreparedKeepsItsConnectionWhenOneBesideItEnds() throws Exception {
		Stubs.server();
		Field field = MasterLightAsyncHttpClient.class.getDeclaredField("client");
		field.setAccessible(true);
		DefaultHttpClient http = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch loginEnded = new CountDownLatch(1);
		HttpRequestInterceptor hold = (request, context) -> {
			if (request.getRequestLine().getUri().contains("checkversion")) {
				held.countDown();
				try {
					loginEnded.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		http.addRequestInterceptor(hold, 0);
		try {
			Context app = RuntimeEnvironment.getApplication();
			Object[] version = new Object[1];
			new OtherAPI().checkVersion(app, "1.5", new MasterLightAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					version[0] = response;
				}

				@Override
				public void onFailure(Throwable e, String content) {
					version[0] = e;
				}
			});
			assertTrue(held.await(5, TimeUnit.SECONDS));
			new UserAPI().login(app, "zhangsan", new Md5Util().GetMD5Code("123456"), new MasterLightAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					loginEnded.countDown();
				}
			});
			Stubs.await(() -> version[0] != null);
			assertTrue(String.valueOf(version[0]), version[0] instanceof JSONObject && ((JSONObject) version[0]).containsKey("version"));
		} finally {
			http.removeRequestInterceptorByClass(hold.getClass());
		}
	}
}
