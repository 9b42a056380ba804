/*
 * Checks that OtherAPI.uploadFile reports a picture file that cannot be opened through onFailure,
 * with a FileNotFoundException.
 */
package com.pritador.android.api;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class OtherAPITest {

	/** No screen calls uploadFile (the write-off screen uploads through HttpMultipartPost), so the test calls it. */
	@Test
	public void anUploadWhosePictureCannotBeOpenedIsToldAsAFailure() {
		Stubs.server();
		// Either callback fills told[0]; a reply from onSuccess ends the wait too, and the
		// assertion then fails with that reply as its message.
		final Object[] told = new Object[1];
		new OtherAPI().uploadFile(RuntimeEnvironment.getApplication(), "1003", "7200", "0", "2026-12-18 10:00",
				new File("/nonexistent/pic1.jpg"), null, new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						told[0] = response;
					}

					@Override
					public void onFailure(Throwable e, String content) {
						told[0] = e;
					}
				});
		// The wait ends on either callback, so a wrong outcome shows as a failed type check rather
		// than a timeout.
		Stubs.await(() -> told[0] != null);
		assertTrue(String.valueOf(told[0]), told[0] instanceof FileNotFoundException);
	}
}
