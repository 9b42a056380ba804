/*
 * Drives the write-off screen against the stub server's order store. Each test adds copies of a
 * seeded order under new ids and logs a worker in. It opens the screen from the order's row in
 * today's tasks and reads the order's state and stored pictures back from the store. One test
 * fills both photo slots, from the camera and from the image chooser served by the Media provider.
 * It submits once with the order's pics list removed and once with it restored. The other test
 * runs the customer's SMS code step, first with a wrong code and then the right one, before the
 * photo step opens.
 */
package com.pritador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.imagechange.ShowImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class WriteoffActivityTest {

	/** The phone's media store, holding one picture; a scanned file (the camera's output) is its own item. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can set it before the screen queries; every query returns this path
		 * as its single row.
		 */
		static String picture;

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Any method name gets the same answer: arg is taken as a file path and returned as a
			// file Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are the caller's projection, but the row has one value, so a
			// query must ask for exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		/**
		 * No MIME type, insert, delete or update is backed; these give null or 0.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Kept from open so the test can return the write-off screen's result to the main screen and
	 * read its home page afterwards.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Index of the tapped row in today's tasks; the finished screen must hand it back as
	 * currIndex.
	 */
	private int row;

	/** A checked-in copy of a seeded order under a new id, among lisi's tasks of today, so other workers' lists stay. */
	private JSONObject order(String from, String id) {
		// The copy is added to the store's orders array and returned, so changes the test makes to
		// it, such as removing pics, act on the stored order.
		JSONObject order = (JSONObject) Stubs.server().store.order(from).clone();
		order.put("TradeId", id);
		order.put("TradeMemberid", "1002");
		order.put("TradeIsdo", 2);
		// An empty pics list, so the size of 2 checked at the end counts only this test's uploads.
		order.put("pics", new JSONArray());
		Stubs.server().store.array("orders").add(order);
		return order;
	}

	/** Logs lisi in and taps 立即核销 on the order's row of today's tasks. */
	private WriteoffActivity open(JSONObject order) {
		// The login comes before MainActivity is built, so its home page lists this worker's
		// tasks.
		Stubs.loginAs("lisi", "654321");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// The tap goes to the row's ll_order_right control; next() then waits for the write-off
		// screen's start and asserts its class.
		row = Screens.tapRow(Screens.home(main.get()), order.getString("TradeId"), R.id.ll_order_right);
		return Screens.next(main.get(), WriteoffActivity.class);
	}

	/**
	 * Writes a real 64×48 JPEG, creating missing parent folders, so the screen can decode it into
	 * a drawable; returns the same file.
	 */
	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Taps a photo slot and picks the camera (0) or the chooser (1) in its dialog. */
	private static IntentForResult pick(Activity activity, int slot, int which) {
		activity.findViewById(slot).performClick();
		// getNextStartedActivityForResult takes the intent off the shadow's queue, so each pick
		// returns the intent started by its own tap.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void confirm(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// The negative button is the one that goes ahead here; nothing is idled, so callers wait
		// for the effects themselves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void photosFromCameraAndChooserWriteTheOrderOff() throws Exception {
		order("5008", "5800"); // a row before it, so that the index returned is not 0 by chance
		JSONObject order = order("5008", "5801"); // TradeSource 1: no code step
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		// Registers Media under the media store's authority, so the screen's scans and queries
		// reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The one picture the chooser lists, written into the public DCIM folder.
		Media.picture = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.jpg")).getPath();
		WriteoffActivity activity = open(order);
		// The code section is hidden, so the photo step is open at once; a submit with no photo is
		// refused by toast.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_hxyzm).getVisibility());
		activity.findViewById(R.id.btnsubmit).performClick();
		assertEquals("请选择要上传的照片", ShadowToast.getTextOfLatestToast());

		IntentForResult camera = pick(activity, R.id.img_pic1, 0);
		// Nothing writes the camera's output here, so the test writes a JPEG where EXTRA_OUTPUT
		// points before answering RESULT_OK with no data intent.
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult chooser = pick(activity, R.id.img_pic2, 1);
		// The chooser's intent is run as ShowImageActivity; tapping grid item 0 picks the single
		// picture from Media and finishes that screen, whose result is handed back.
		ShowImageActivity images = Robolectric.buildActivity(ShowImageActivity.class, chooser.intent).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.gv_images);
		grid.performItemClick(null, 0, 0);
		assertTrue(images.isFinishing());
		shadowOf(activity).receiveResult(chooser.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
		assertNotNull(((ImageView) activity.findViewById(R.id.img_pic1)).getDrawable());
		assertNotNull(((ImageView) activity.findViewById(R.id.img_pic2)).getDrawable());
		IntentForResult cancelled = pick(activity, R.id.img_pic1, 0); // the camera again, then cancelled: the photo stays
		shadowOf(activity).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);

		order.remove("pics"); // the server fails to store the photos
		activity.findViewById(R.id.btnsubmit).performClick();
		// Read right after the click, the latest dialog must already be the progress dialog.
		AlertDialog submitting = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(submitting instanceof ProgressDialog); // with no empty dialog over it
		Screens.awaitToast("照片上传失败，请重新提交");
		assertFalse(submitting.isShowing());
		assertEquals(5, order.getIntValue("state")); // not written off
		order.put("pics", new JSONArray());
		activity.findViewById(R.id.btnsubmit).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Success finishes the screen, and its result carries the tapped row's index.
		Stubs.await(activity::isFinishing);
		assertFalse(again.isShowing());
		assertEquals(row, shadowOf(activity).getResultIntent().getIntExtra("currIndex", -1));
		// The state goes from 5 to 7 only on this second submit.
		assertEquals(7, order.getIntValue("state"));
		Screens.returnTo(main, activity);
		// The size equals row only if the written-off order was the last row: with rows 5800 and
		// 5801, row is 1 and one row is left.
		Stubs.await(() -> Screens.home(main.get()).listOrder.size() == row); // the order has left today's tasks
		assertEquals(2, order.getJSONArray("pics").size());
		for (Object name : order.getJSONArray("pics")) {
			// Each stored name must point to a non-empty file in the store's uploads folder.
			assertTrue(new File(Stubs.server().store.uploads, (String) name).length() > 0);
		}
	}

	@Test
	public void customersCodeOpensThePhotoStepAndAWrongOneIsRefused() {
		// With this order, submit starts disabled until the code step is passed.
		JSONObject order = order("5007", "5802");
		WriteoffActivity activity = open(order);
		Stubs.await(() -> !activity.findViewById(R.id.btnsubmit).isEnabled());
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The code exists only in the captured output; it is restored in finally even when an
		// assertion fails.
		System.setOut(new PrintStream(log, true));
		try {
			confirm(activity, R.id.btn_getSafeCode);
			Stubs.await(() -> log.toString().contains("your code is"));
			AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
			activity.findViewById(R.id.btn_getSafeCode).performClick(); // again within the minute
			assertEquals("验证码已发送，请隔一分钟后重新发送", ShadowToast.getTextOfLatestToast());
			// The second send only shows a toast; no new confirmation dialog appears.
			assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			System.setOut(out);
		}
		EditText code = (EditText) activity.findViewById(R.id.et_SafeCode);
		// A wrong code is refused by toast and leaves the photo slots disabled.
		code.setText("0000");
		confirm(activity, R.id.btnSafeCode);
		Stubs.await(() -> "验证失败，稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.findViewById(R.id.img_pic1).isEnabled());

		// The right code is the one printed for the order's TradeMobile.
		Matcher sent = Pattern.compile("SMS to " + order.getString("TradeMobile") + ": your code is (\\d+)").matcher(log.toString());
		assertTrue(sent.find());
		code.setText(sent.group(1));
		confirm(activity, R.id.btnSafeCode);
		Stubs.await(() -> activity.findViewById(R.id.img_pic1).isEnabled());
		// Passing the code sets the order's state to 6 and enables the photo slots.
		assertEquals(6, order.getIntValue("state"));
		// opened again from its row among the orders to confirm, the screen starts at the photo step
		Screens.tapRow(Screens.page(main.get(), 2), "5802", R.id.ll_order_right);
		// Tapping the row opens a dialog whose negative button leads to the write-off screen;
		// there the code field must end up disabled.
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		WriteoffActivity again = Screens.next(main.get(), WriteoffActivity.class);
		Stubs.await(() -> !again.findViewById(R.id.et_SafeCode).isEnabled());
	}
}
