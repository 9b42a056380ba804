package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The tests' way to the replacement server, and to wait for its replies on the main looper. */
public final class Stubs {

	private Stubs() {
	}

	public static StubServer server() {
		try {
			return StubServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs the worker in through the app's own UserAPI and keeps the user on the application, as
	 * LoginActivity does, for tests that begin behind the login screen.
	 */
	public static com.pritador.android.entity.UserInfo loginAs(String user, String password) {
		server();
		final com.alibaba.fastjson.JSONObject[] reply = new com.alibaba.fastjson.JSONObject[1];
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		new com.pritador.android.api.UserAPI().login(app, user, new com.pritador.android.util.Md5Util().GetMD5Code(password),
				new com.pritador.android.http.MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(com.alibaba.fastjson.JSONObject response) {
						reply[0] = response;
					}
				});
		await(() -> reply[0] != null);
		com.pritador.android.entity.UserInfo info = reply[0].getObject("userinfo", com.pritador.android.entity.UserInfo.class);
		((com.pritador.android.activity.MyApplication) app).setUserInfo(info);
		com.pritador.android.util.mpnet.UserId = info.getMemberid();
		return info;
	}

	/** The live "Timer-" threads, to see that a screen or service leaves none of its own behind. */
	public static java.util.Set<Thread> timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-"))
				.collect(java.util.stream.Collectors.toSet());
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
