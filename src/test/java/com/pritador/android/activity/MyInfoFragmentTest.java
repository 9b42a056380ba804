/*
 * Robolectric tests that drive the my-info tab of MainActivity and the screens it opens. They
 * cover the profile display, the delayed support call, the profile editor, the ringtone setting,
 * feedback, logging out and the info pages. Each test first runs myInfoTab, which logs a worker in
 * through Stubs, builds MainActivity, selects tab 2 and drains the main looper. Results are
 * checked through visible text, started intents, shared preferences and the Stubs server's store.
 * The statically imported Screens helpers (tap, press, dialogAfter, next, type, text) do the
 * tapping and lookups.
 */
package com.pritador.android.activity;

import static com.pritador.android.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.util.mpnet;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

	/**
	 * Cast to MyApplication so the logout test can read getUserInfo from the same instance the
	 * screens use.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	/**
	 * Mode 0 is Context.MODE_PRIVATE. The ringtone test reads this file, and the logout test seeds
	 * a saved login into it.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("masterlight_config", 0);

	/** The main screen of a logged-in worker, on the my-info tab. */
	private MainActivity myInfoTab(String user, String password) {
		// Runs before the activity is built, so MainActivity starts with that worker's session.
		Stubs.loginAs(user, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
		// Drains the work posted by the tab click, so the fragment's views exist when callers look
		// them up.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void profileIsShown() {
		MainActivity main = myInfoTab("zhangsan", "123456");
		// The profile arrives asynchronously. Once the name is bound, the other fields are read
		// without waiting.
		Stubs.await(() -> "张三".equals(text(main, R.id.tv_username)));
		assertEquals("12", text(main, R.id.tv_completenum));
		assertEquals("95", text(main, R.id.tv_score));
		assertEquals("13800000001", text(main, R.id.tv_tel));
		// Only the ending of the greeting is checked.
		assertTrue(text(main, R.id.tv_hello).endsWith("，张三！"));
	}

	@Test
	public void supportCallIsPlacedAfterThreeSecondsUnlessCancelledOrLeft() {
		MainActivity main = myInfoTab("zhangsan", "123456");
		tap(main, R.id.rl_teling);
		// With null, dialogAfter returns the first dialog shown. Later calls pass the previous
		// dialog so that a newer one is required.
		AlertDialog confirm = dialogAfter(null);
		press(confirm, AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the dialog shown after confirming, then letting three seconds pass, must
		// start no call.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		tap(main, R.id.rl_teling);
		// This time the follow-up dialog is left alone, so after three seconds the dial intent is
		// started.
		press(confirm = dialogAfter(confirm), AlertDialog.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("tel:400-0000-000", shadowOf(main).getNextStartedActivity().getDataString());
		// confirmed, then the screen is left within the three seconds and before the profile's reply
		mpnet.userpicrefresh = true;
		ActivityController<MainActivity> left;
		TextView name;
		// Holding the store's lock keeps the profile from being answered, as the comment above
		// says, until the screen has been destroyed inside the block.
		synchronized (Stubs.server().store) {
			left = Robolectric.buildActivity(MainActivity.class).setup();
			((TabWidget) left.get().findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			name = left.get().findViewById(R.id.tv_username);
			tap(left.get(), R.id.rl_teling);
			press(dialogAfter(confirm), AlertDialog.BUTTON_NEGATIVE);
			// The screen is destroyed within the three-second delay of the confirmed call.
			left.pause().stop().destroy();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The destroyed screen must not place the call once the delay has passed.
		assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
		// The late profile reply is still written into the view taken from the destroyed screen.
		Stubs.await(() -> "张三".equals(name.getText().toString()));
	}

	@Test
	public void editorSavesTheProfileOnTheServer() {
		MainActivity main = myInfoTab("zhaoliu", "444444");
		tap(main, R.id.rl_updatemyinfo);
		UserInfoUpdateActivity editor = next(main, UserInfoUpdateActivity.class);
		// Waits until the editor has loaded the current profile, so the loaded name does not
		// replace the typed one.
		Stubs.await(() -> !text(editor, R.id.et_truename).isEmpty());
		type(editor, R.id.et_truename, "赵小六");
		tap(editor, R.id.tv_gongzhong);
		InstallationCategoryActivity category = next(editor, InstallationCategoryActivity.class);
		tap(category, R.id.cb_3);
		tap(category, R.id.ib_save);
		// Hands the category screen's result back to the editor.
		returnResult(category, editor);
		AlertDialog list = null;
		// Each pair is a field to tap and the item index to click in the list it opens. Picking 0,
		// 1 and 0 yields the city and area asserted below.
		for (int[] pick : new int[][] {{R.id.tv_province, 0}, {R.id.tv_city, 1}, {R.id.tv_area, 0}}) {
			tap(editor, pick[0]);
			// Passing the previous list makes each level wait for a new dialog.
			list = dialogAfter(list);
			shadowOf(list).clickOnItem(pick[1]);
		}
		tap(editor, R.id.btn_save);
		awaitToast("保存成功");
		// The saved values are read back from the server's store by member id.
		JSONObject member = Stubs.server().store.member("1004");
		assertEquals("赵小六", member.getString("truename"));
		assertEquals("厨电安装", member.getString("gongzhong"));
		assertEquals("深圳市", member.getString("cityname"));
		assertEquals("南山区", member.getString("areanames"));
	}

	@Test
	public void ringtoneChoiceIsKeptForThePushService() {
		MainActivity main = myInfoTab("zhangsan", "123456");
		tap(main, R.id.rl_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		tap(setting, R.id.rb_none);
		// The -1 default exposes a missing key. The none choice stores 0, and pizzicato stores its
		// raw resource id.
		assertEquals(0, prefs.getInt("pushringing", -1));
		tap(setting, R.id.rb_pizzicato);
		assertEquals(R.raw.pizzicato, prefs.getInt("pushringing", -1));
	}

	@Test
	public void feedbackReachesTheServer() {
		MainActivity main = myInfoTab("zhangsan", "123456");
		tap(main, R.id.rl_tickling);
		TicklingActivity tickling = next(main, TicklingActivity.class);
		ArrayList<View> submit = new ArrayList<View>();
		// The submit control is located by its visible text.
		tickling.getWindow().getDecorView().findViewsWithText(submit, "提交", View.FIND_VIEWS_WITH_TEXT);
		submit.get(0).performClick();
		// An empty title is rejected with a toast before anything is sent.
		awaitToast("请输入反馈标题");
		type(tickling, R.id.et_title, "派单");
		type(tickling, R.id.et_content, "希望早点派单");
		// Listing "opinion" in failing makes the server fail that request. The finally block
		// removes it so the later submit succeeds.
		Stubs.server().failing.add("opinion");
		try {
			submit.get(0).performClick();
			awaitToast("提交失败，请稍后再试");
		} finally {
			Stubs.server().failing.remove("opinion");
		}
		// After the failure, the progress dialog must be closed.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		submit.get(0).performClick();
		awaitToast("提交成功");
		assertTrue(Stubs.server().store.array("opinions").toJSONString().contains("希望早点派单"));
	}

	@Test
	public void logOutClearsTheSavedLogin() {
		// Seeds a saved login with auto-login, so the test can check that logging out clears it.
		prefs.edit().putString("userName", "zhangsan").putString("passWord", "123456").putBoolean("isAutoLogin", true).commit();
		MainActivity main = myInfoTab("zhangsan", "123456");
		tap(main, R.id.rl_exit);
		// Confirming the logout exits the process. This manager turns checkExit into an exception
		// so the test keeps running, and it permits every other check, including resetting the
		// manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			press(dialogAfter(null), AlertDialog.BUTTON_NEGATIVE);
		} catch (SecurityException ended) {
			// the app ends its process here
		} finally {
			// Restores the default so later tests can exit and run normally.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
		assertEquals(null, app.getUserInfo());
		// A freshly launched login screen shows an empty user name, so the saved name was cleared.
		assertEquals("", text(launch(), R.id.et_userName));
	}

	@Test
	public void infoPagesLoadTheServersPages() throws Exception {
		MainActivity main = myInfoTab("zhangsan", "123456");
		tap(main, R.id.rl_about);
		android.app.Activity about = next(main, AboutUsActivity.class);
		tap(main, R.id.rl_useragreement);
		// The about page and the user-agreement page are checked the same way.
		for (android.app.Activity page : new android.app.Activity[] {about, next(main, UserAgreementActivity.class)}) {
			String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_sysnotice)).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://127.0.0.1:8090/mobile/"));
			// The loaded address must answer 200 from the local server.
			assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
		}
	}
}
