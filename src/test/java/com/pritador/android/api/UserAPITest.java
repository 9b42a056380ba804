/*
 * Logs in through UserAPI and reads the reply. A correct password gives status 1 with the worker's
 * memberid and max_next_day; a wrong one gives status 0.
 */
package com.pritador.android.api;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class UserAPITest {

	/**
	 * The password goes out as its MD5; only onSuccess is overridden, so a reply that reaches a
	 * failure callback never fills reply[0].
	 */
	private JSONObject login(String user, String password) {
		Stubs.server();
		final JSONObject[] reply = new JSONObject[1];
		new UserAPI().login(RuntimeEnvironment.getApplication(), user, new Md5Util().GetMD5Code(password), new MasterLightAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				reply[0] = response;
			}
		});
		Stubs.await(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void loginReturnsTheSeededWorker() {
		JSONObject reply = login("zhangsan", "123456");
		assertEquals(1, (int) reply.getInteger("status"));
		assertEquals("1001", reply.getJSONObject("userinfo").getString("memberid"));
		assertEquals("7", reply.getJSONObject("userinfo").getString("max_next_day"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		// A refused login still arrives through onSuccess, with status 0.
		assertEquals(0, (int) login("zhangsan", "nope").getInteger("status"));
	}
}
