/*
 * Drives LoginActivity under Robolectric against the stub server. It covers a right and a wrong
 * password, the upgrade offer and the download it starts, automatic login from saved preferences,
 * the permission request and its denials, and a recreated screen that gets the logged-in user back
 * from saved state.
 */
package com.pritador.android.activity;

import static com.pritador.android.activity.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.pritador.android.service.AppUpgradeService;
import com.pritador.android.util.Md5Util;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * The shared application instance, through which the tests read the logged-in user and the
	 * preferences.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** Logs in on the login screen, putting the start's upgrade offer off. */
	private LoginActivity logIn(String user, String password) {
		LoginActivity login = launch();
		press(dialogAfter(null), AlertDialog.BUTTON_POSITIVE);
		type(login, R.id.et_userName, user);
		type(login, R.id.et_passWord, password);
		tap(login, R.id.btn_login);
		return login;
	}

	@Test
	public void loginKeepsTheUserAndOpensTheMainScreen() {
		LoginActivity login = logIn("zhangsan", "123456");
		// A second upgrade offer follows a successful login; its positive button must be pressed
		// before the main screen opens.
		press(dialogAfter(null), AlertDialog.BUTTON_POSITIVE);
		// Idling the main looper for two seconds runs the delayed start of the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1001", app.getUserInfo().getMemberid());
		assertTrue(app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).getBoolean("isAutoLogin", false));
		// The password is kept as its MD5 hash rather than as typed.
		assertEquals(new Md5Util().GetMD5Code("123456"), app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).getString("passWord", null));
	}

	@Test
	public void wrongPasswordIsToldAndNobodyIsKept() {
		logIn("zhangsan", "654321");
		awaitToast("用户名或密码错误");
		// A failed login leaves the application's user null.
		assertEquals(null, app.getUserInfo());
	}

	@Test
	public void upgradeOfferStartsTheDownload() {
		launch();
		// On the start's offer, the negative button is the one that starts the download service.
		press(dialogAfter(null), AlertDialog.BUTTON_NEGATIVE);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8090/files/masterlight-1.6.apk", service.getStringExtra("url"));
		// the download is kept in the app's own folder, and a killed download starts again with its url
		assertEquals(Service.START_REDELIVER_INTENT, Robolectric.buildService(AppUpgradeService.class, service).create().get().onStartCommand(service, 0, 1));
		File apk = new File(app.getFilesDir(), "skill.apk");
		// The test waits until the file in the app's files folder is as long as the stub's served
		// file.
		testsupport.Stubs.await(() -> apk.length() == new File("stubs/data/files/masterlight-1.6.apk").length());
	}

	@Test
	public void savedLoginLogsInByItselfWhenEveryPermissionIsHeld() {
		// These are the preferences a successful login leaves behind, hashed password included, so
		// the launch logs in without any typing.
		app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit().putBoolean("isAutoLogin", true)
				.putString("userName", "zhangsan").putString("passWord", new Md5Util().GetMD5Code("123456")).commit();
		LoginActivity login = launch();
		testsupport.Stubs.await(() -> app.getUserInfo() != null);
		assertEquals("1001", app.getUserInfo().getMemberid());
		// the start's and the login's upgrade offers are both put off: the main screen opens once
		List<AlertDialog> offers = new ArrayList<AlertDialog>();
		testsupport.Stubs.await(() -> {
			offers.clear();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// ProgressDialog extends AlertDialog, so it is excluded to count only the offers.
				if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
					offers.add((AlertDialog) d);
				}
			}
			return offers.size() == 2;
		});
		for (AlertDialog offer : offers) {
			press(offer, AlertDialog.BUTTON_POSITIVE);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A second started activity would mean both offers had opened the main screen.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void missingPermissionsAreAskedForAndEachDenialExplained() {
		testsupport.Stubs.server();
		LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
		AlertDialog offer = dialogAfter(null);
		// All of LoginActivity.PERMISSIONS are asked for in a single request.
		assertEquals(LoginActivity.PERMISSIONS.length, shadowOf(login).getLastRequestedPermission().requestedPermissions.length);
		// Android hands the answers to onRequestPermissionsResult; an interrupted request brings none
		login.onRequestPermissionsResult(1, new String[0], new int[0]);
		int[] answers = new int[LoginActivity.PERMISSIONS.length];
		// Only the second permission is denied. PERMISSION_GRANTED is 0, so the other zero-filled
		// entries count as grants.
		answers[1] = PackageManager.PERMISSION_DENIED;
		login.onRequestPermissionsResult(1, LoginActivity.PERMISSIONS, answers);
		// The denial shows a new dialog after the offer, with the help text.
		assertEquals(login.getString(R.string.string_help_text), shadowOf(dialogAfter(offer)).getMessage());
	}

	@Test
	public void aRecreatedScreenKeepsTheLoggedInUser() {
		// Logs in through the stubs directly, without the login screen.
		testsupport.Stubs.loginAs("zhangsan", "123456");
		android.os.Bundle saved = new android.os.Bundle();
		ActivityController<BalanceListActivity> first = org.robolectric.Robolectric.buildActivity(BalanceListActivity.class).setup();
		// no screen shows the orders to accept yet: the page is put on this one, to come back with it
		first.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PendingOrderFragment(null)).commitNow();
		// The recreated activity restores from the state saved here, and the destroyed instance
		// must also leave the app's activity list.
		first.saveInstanceState(saved).pause().stop().destroy();
		assertFalse(app.listActivity.contains(first.get()));
		// With the user cleared, the recreated screen can get it back only from the saved state.
		app.setUserInfo(null);
		BalanceListActivity again = org.robolectric.Robolectric.buildActivity(BalanceListActivity.class).create(saved).start()
				.restoreInstanceState(saved).get();
		assertEquals("1001", app.getUserInfo().getMemberid());
		assertEquals("zhangsan", app.getUserInfo().getUsername());
		PendingOrderFragment page = (PendingOrderFragment) again.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// The restored page must reload its two orders into the list view.
		testsupport.Stubs.await(() -> page.getListOrder().size() == 2 && ((ListView) again.findViewById(R.id.lv_yichanglist)).getCount() == 2);
	}
}
