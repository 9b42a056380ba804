package com.pritador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.pritador.android.entity.OrderInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Stubs;

/** The accounts tests' steps: the launcher screen, typing, taps, dialogs, toasts and SMS codes. */
final class Screens {

	private Screens() {
	}

	/** The launcher screen with every permission it checks granted. */
	static LoginActivity launch() {
		Stubs.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LoginActivity.PERMISSIONS);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits for the next screen that this one starts and brings it up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		Stubs.await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The screen's result goes back to the main screen, which then comes to the front again. */
	static void returnTo(ActivityController<MainActivity> main, Activity from) {
		main.pause();
		returnResult(from, main.get());
		main.resume();
	}

	/** The home tab's page, with today's tasks. */
	static MainPageFragment home(MainActivity main) {
		return (MainPageFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tabtask))
				.getChildFragmentManager().findFragmentByTag("ContainerMyInfoFragment");
	}

	static InstallFragment lists(MainActivity main) {
		return (InstallFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tabbalance))
				.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
	}

	/** The order lists' tab at its page i (待预约, 待上门, 待确认, 再预约). */
	static BaseFragment page(MainActivity main, int i) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Stubs.await(() -> true);
		InstallFragment lists = lists(main);
		lists.getViewPager().setCurrentItem(i);
		Stubs.await(() -> true);
		return new BaseFragment[]{lists.getPendingConfirmOrderFragment(), lists.getPendingInstallOrderFragment(),
				lists.getPendingAnswerOrderFragment(), lists.getPendingNoTimeOrderFragment()}[i];
	}

	/** Waits for the order's row in the page's list, taps the row's control and returns the row's index. */
	static int tapRow(Fragment page, String tradeId, int control) {
		return tapRow((ListView) page.getView().findViewById(R.id.lv_order), tradeId, control);
	}

	static int tapRow(ListView rows, String tradeId, int control) {
		int[] at = {-1};
		Stubs.await(() -> {
			for (at[0] = rows.getCount() - 1; at[0] >= 0; at[0]--) {
				if (((OrderInfo) rows.getItemAtPosition(at[0])).getTradeId().equals(tradeId)) {
					return true;
				}
			}
			return false;
		});
		rows.getAdapter().getView(at[0], null, rows).findViewById(control).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return at[0];
	}

	/** Waits for an alert (not a progress dialog) other than the one given. */
	static AlertDialog dialogAfter(AlertDialog before) {
		Stubs.await(() -> {
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses the dialog's button; its listener runs from the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void awaitToast(String text) {
		Stubs.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the step and returns the code that the SMS gateway's stand-in printed for the number. */
	static String smsCode(String mobile, Runnable step) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			step.run();
			Stubs.await(() -> log.toString().contains("SMS to " + mobile));
		} finally {
			System.setOut(out);
		}
		Matcher m = Pattern.compile("SMS to " + mobile + ": your code is (\\d+)").matcher(log.toString());
		assertTrue(m.find());
		return m.group(1);
	}
}
