/*
 * Robolectric tests for the actions on one worker's orders: the detail dialogs, recycled list
 * rows, accepting from the overtime list, calls, booking and its limits, failed-booking reasons,
 * memos, time changes, check-in, install failure, feedback from the to-confirm list, the late list
 * and transfers. Before each test, login signs the worker in, sets the mpnet day limits, stores
 * the user id and builds MainActivity with call permissions and an empty call log. Tests change
 * orders straight in the server store through order(id) to stand for another party acting, then
 * check both the store and what the lists show. rows builds an adapter directly for actions no
 * control triggers.
 */
package com.pritador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.adapter.OrderNormalAdapter;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.util.mpnet;
import com.valmedex.custom.CustomDialog;
import com.valmedex.custom.CustomDialogCheckIn;
import com.valmedex.custom.CustomDialogYiChang;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import stubserver.Store;
import testsupport.Stubs;

/** The actions on an order, from the list rows and the detail dialog, against the stubs server (worker wangwu's orders). */
@RunWith(RobolectricTestRunner.class)
public class OrderActionsTest {

	/**
	 * Kept so Screens.returnTo can bring MainActivity back after a child screen finishes.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Logs in as LoginActivity does, with the member's limits and id kept. */
	@Before
	public void login() {
		// Logs in as worker 1003, whose orders the ids below belong to.
		Stubs.loginAs("wangwu", "111111");
		// Limits the booking screens check: 7 days for a failed booking's day count and 3 days for
		// a booking time. The toasts in the tests quote these numbers.
		mpnet.max_next_day = "7";
		mpnet.max_yuyue_day = "3";
		// The same user id is passed to the adapter built in rows.
		RuntimeEnvironment.getApplication().getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit().putString("userId", "1003").commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Granted so dialling and call-log reads go ahead without permission prompts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
		// An empty call-log cursor. failedBookingSendsItsReasonCode replaces it with one it can
		// check for closing.
		shadowOf(main.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, new RoboCursor());
	}

	private static JSONObject order(String id) {
		// Returns the order object held in the store. Tests put values into it to change what the
		// server answers.
		return Stubs.server().store.order(id);
	}

	/** A list of that type holding the order, as its page builds it. */
	private OrderNormalAdapter rows(int type, String id) {
		LinkedList<OrderInfo> list = new LinkedList<OrderInfo>();
		// The order becomes an OrderInfo tagged with the list type. For example, rows(5, "6003")
		// gives a one-row list of type 5.
		OrderInfo info = order(id).toJavaObject(OrderInfo.class);
		info.setOrderType(type);
		list.add(info);
		HashMap<Integer, Fragment> pages = new HashMap<Integer, Fragment>();
		// Only page index 3 is supplied to the adapter, as a new PendingConfirmOrderFragment.
		pages.put(3, new PendingConfirmOrderFragment());
		return new OrderNormalAdapter(main, list, type, new ViewPager(main), pages, "1003");
	}

	/** On 首页: 异常订单, then the tile's list. */
	private ExceptionListActivity exceptionList(int tile) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// The home tab builds asynchronously, so the exception entry is waited for before it is
		// tapped.
		Stubs.await(() -> main.findViewById(R.id.exceptionlist) != null);
		tap(main, R.id.exceptionlist);
		ExceptionActivity exceptions = Screens.next(main, ExceptionActivity.class);
		tap(exceptions, tile);
		return Screens.next(exceptions, ExceptionListActivity.class);
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Drains the looper so dialogs, screens and requests started by the click are underway
		// before the caller continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps 确定 (the negative button) on the latest dialog, which asks that question. */
	private static void confirm(String question) {
		// The latest alert dialog is the one the preceding tap opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Some dialogs put the question in the title and others in the message, so either may
		// match.
		assertTrue(String.valueOf(shadowOf(dialog).getTitle()).equals(question) || String.valueOf(shadowOf(dialog).getMessage()).equals(question));
		// The negative button carries the confirm label in these dialogs.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the wheels as a user does: days ahead, then the hour up to the one given. */
	private static void pick(View wheels, int days, int hour) {
		ViewGroup date = wheels.findViewById(R.id.dp_test), time = wheels.findViewById(R.id.tp_test);
		// The loop steps by the sign of days, so a negative count walks the other way. With days =
		// 1, child 0 of the day column is clicked once; with days = -2, child 2 is clicked twice;
		// with 0 there is no click.
		for (int i = 0; i != days; i += Integer.signum(days)) {
			((ViewGroup) date.getChildAt(2)).getChildAt(days > 0 ? 0 : 2).performClick();
		}
		ViewGroup hours = (ViewGroup) time.getChildAt(0);
		// Child 1 of the hour column shows the current hour, and child 0 advances it until it
		// equals the target. If the target never appears, the loop does not end.
		while (Integer.parseInt(((TextView) hours.getChildAt(1)).getText().toString()) != hour) {
			hours.getChildAt(0).performClick();
		}
		// Pressing OK commits the choice, which is when the screen validates it and may show a
		// toast.
		wheels.findViewById(R.id.tv_ok).performClick();
	}

	private static View bookingWheels(SubscribeActivity screen) {
		tap(screen, R.id.btn_update_time);
		// The popup is held in the private field pw, so reflection reads it to reach the wheels.
		return ((PopupWindow) ReflectionHelpers.getField(screen, "pw")).getContentView();
	}

	/** The ids of the orders that the list holds. */
	private static List<String> ids(BaseFragment page) {
		List<String> ids = new ArrayList<String>();
		// Reads the fragment's backing list, not the rows currently on screen.
		for (OrderInfo o : page.getListOrder()) {
			ids.add(o.getTradeId());
		}
		return ids;
	}

	private static List<String> ids(ListView rows) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Reads the items through the list view's adapter positions, in display order.
			ids.add(((OrderInfo) rows.getItemAtPosition(i)).getTradeId());
		}
		return ids;
	}

	@Test
	public void detailShowsTheOrderAndOpensItsPicture() {
		// Opens the details of the first page's order 6001.
		Screens.tapRow(Screens.page(main, 0), "6001", R.id.btn_moreinfo);
		CustomDialog dialog = Screens.next(main, CustomDialog.class);
		assertEquals("蒋一", ((TextView) dialog.findViewById(R.id.tv_tradeLinkman)).getText().toString());
		// The picture is loaded asynchronously. A tag on the image marks it as ready to open.
		Stubs.await(() -> dialog.img_pic1.getTag() != null);
		dialog.img_pic1.performClick();
		Intent pic = shadowOf(dialog).getNextStartedActivity();
		// The picture path handed to the viewer points at the file saved for that order's first
		// image.
		assertTrue(pic.getStringExtra("picpath").endsWith("/files/order_5003_1.png"));
		ImageView shown = start(ShowPicActivity.class, pic).findViewById(R.id.img_pic);
		// The viewer loads the file asynchronously before it shows a drawable.
		Stubs.await(() -> shown.getDrawable() != null);
	}

	@Test
	public void aRecycledRowOpensTheOrderItShowsWhoseDetailsCloseOnceTheListLostIt() {
		BaseFragment again = Screens.page(main, 3);
		Stubs.await(() -> ids(again).containsAll(Arrays.asList("7401", "7402")));
		ListView rows = again.getView().findViewById(R.id.lv_order);
		// Binds a fresh row for 7401. Rebinding it for 7402 below must reset what the earlier
		// order made visible.
		View recycled = rows.getAdapter().getView(ids(again).indexOf("7401"), null, rows); // first shown for a source-1 order
		int at = ids(again).indexOf("7402");
		rows.getAdapter().getView(at, recycled, rows);
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_jdsgin).getVisibility());
		recycled.findViewById(R.id.btn_moreinfo).performClick();
		CustomDialog details = Screens.next(main, CustomDialog.class);
		// The details must open for the order the row now shows, with that order's position.
		assertEquals("7402", details.getIntent().getStringExtra("TradeId"));
		assertEquals(at, details.getIntent().getIntExtra("position", -1));

		order("7402").put("TradeMemberid", "1999"); // meanwhile given to another worker, one whom no test logs in
		tap(main, R.id.ib_refresh);
		// After refresh, the reassigned order has left the list while 7401 stays.
		Stubs.await(() -> ids(again).contains("7401") && !ids(again).contains("7402"));
		// Navigating from the now stale details closes the dialog and starts nothing.
		tap(details, R.id.btn_location_navigation);
		assertTrue(details.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void acceptFromTheOvertimeListAndDetailsBeforeTheOrderListsShowUnlessAnotherWorkerTookIt() {
		// With the registered fragments cleared, accepting must work before any order list exists.
		BaseFragment.getMapFragment().clear(); // as in a new process, where no order list has shown yet
		ExceptionListActivity overtime = exceptionList(R.id.rl_overtime_noorders);
		ListView rows = overtime.findViewById(R.id.lv_yichanglist);
		Screens.tapRow(rows, "6012", R.id.ll_order_right);
		// Set after the tap but before the confirm, so the accept request finds the order already
		// taken.
		order("6012").fluentPut("TradeMemberid", "1004").put("state", 3); // taken meanwhile by another worker
		confirm("确定立即接单吗？");
		Screens.awaitToast("接单失败");
		// A failed accept leaves the row in the overtime list.
		assertTrue(ids(rows).contains("6012"));

		Screens.tapRow(rows, "6011", R.id.ll_order_right);
		confirm("确定立即接单吗？");
		// A successful accept sets state 3 in the store and removes the row.
		Stubs.await(() -> order("6011").getIntValue("state") == 3 && !ids(rows).contains("6011"));

		Screens.tapRow(rows, "6007", R.id.btn_moreinfo);
		// The same accept runs from the details dialog's right-hand button.
		tap(Screens.next(overtime, CustomDialogYiChang.class), R.id.btn_order_right);
		confirm("确定立即接单吗？");
		Stubs.await(() -> order("6007").getIntValue("state") == 3 && !ids(rows).contains("6007"));
		// Page 0 loads both accepted orders even though no list had shown when they were accepted.
		Stubs.await(() -> ids(Screens.page(main, 0)).containsAll(Arrays.asList("6011", "6007")));
	}

	@Test
	public void acceptFromTheOvertimeDetailsTurnsTheShownOrderListsToBeBooked() {
		// Shows page 1 first, so the accept must switch the pager back to page 0.
		Screens.page(main, 1);
		ExceptionListActivity overtime = exceptionList(R.id.rl_overtime_noorders);
		Screens.tapRow((ListView) overtime.findViewById(R.id.lv_yichanglist), "6014", R.id.btn_moreinfo);
		CustomDialogYiChang details = Screens.next(overtime, CustomDialogYiChang.class);
		tap(details, R.id.btn_order_right);
		confirm("确定立即接单吗？");
		// Both the store change and the pager move to item 0 are awaited together.
		Stubs.await(() -> order("6014").getIntValue("state") == 3 && Screens.lists(main).getViewPager().getCurrentItem() == 0);
		Stubs.await(() -> ids(Screens.page(main, 0)).contains("6014"));
	}

	@Test
	public void callGoesThroughTheServerForSourceOneElseTheDiallerAfterThreeSeconds() {
		BaseFragment toVisit = Screens.page(main, 1);
		ListView rows = toVisit.getView().findViewById(R.id.lv_order);
		Screens.tapRow(toVisit, "6003", R.id.ll_Install_tel);
		// Binding another row while the question is open must not change which order gets called.
		rows.getAdapter().getView(ids(toVisit).indexOf("6002"), null, rows); // the list binds another order's row while the question shows
		confirm("确定立即联系客户吗？");
		Stubs.await(() -> "拨打请求提交京东成功，请注意接听!".equals(ShadowToast.getTextOfLatestToast()));
		// Only the first ten characters, the date part, are compared, so the time of day does not
		// matter.
		assertEquals(Store.now().substring(0, 10), order("6003").getString("CallTime").substring(0, 10));

		ActivityController<SubscribeActivity> screen = Robolectric.buildActivity(SubscribeActivity.class, new Intent(main, SubscribeActivity.class)
				.putExtra("orderInfo", order("6001").toJavaObject(OrderInfo.class))).setup();
		SubscribeActivity booking = screen.get();
		tap(booking, R.id.btn_subscribe_start);
		confirm("确定立即预约客户吗？");
		// The booking screen dials after a three-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent call = shadowOf(booking).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900006001", call.getDataString());
		screen.pause().stop().destroy(); // a closed screen no longer listens to the phone's calls
		// LISTEN_NONE shows the destroyed screen removed its phone-state listener.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf((TelephonyManager) booking.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());

		Screens.tapRow(toVisit, "6002", R.id.ll_Install_tel);
		confirm("确定立即联系客户吗？");
		// Cancelling the progress dialog during the delay must stop the dial for 6002.
		ProgressDialog contacting = (ProgressDialog) ShadowDialog.getLatestDialog();
		contacting.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void bookingWithANewAddressAndMemoMovesTheOrderToBeVisited() {
		Screens.tapRow(Screens.page(main, 0), "6001", R.id.ll_order_right);
		confirm("确定立即预约吗？");
		SubscribeActivity booking = Screens.next(main, SubscribeActivity.class);
		tap(booking, R.id.btn_location);
		// The map screen, built from the started intent, shows the order's current address.
		TextView map = start(SeeMapActivity.class, shadowOf(booking).getNextStartedActivity()).findViewById(R.id.tv_tradeAddress);
		assertEquals("广州市海珠区新港西路1号", map.getText().toString());

		// Snapshots the running timer threads. The wait below ends once no thread outside this set
		// remains.
		java.util.Set<Thread> timers = Stubs.timerThreads();
		tap(booking, R.id.tv_address);
		type(booking, R.id.tv_tradeAddress, "广州市海珠区新港西路101号");
		tap(booking, R.id.btnxgbz);
		type(booking, R.id.etmemo, "带梯子");
		Stubs.await(() -> timers.containsAll(Stubs.timerThreads())); // the keyboard's timers end once they have run
		tap(booking, R.id.bsubscribefail);
		// A reason is ticked under failure, then success is chosen, so the success path must
		// ignore the stale reason.
		tap(booking, R.id.rb_subscibe_noarrive); // a reason ticked, then success chosen after all
		tap(booking, R.id.bsubscribesucces);
		// Books one day ahead at hour 10, so the time starts with Store.date(1) followed by "
		// 10:".
		pick(bookingWheels(booking), 1, 10);
		String time = ((EditText) booking.findViewById(R.id.et_subscribe_time)).getText().toString();
		assertTrue(time.startsWith(Store.date(1) + " 10:"));
		tap(booking, R.id.btn_subscribe_finish);
		Stubs.await(booking::isFinishing);
		JSONObject o = order("6001");
		// State 5, the new address and the memo all reach the store.
		assertEquals(5, o.getIntValue("state"));
		assertEquals(time, o.getString("TradeAcreated"));
		assertEquals("广州市海珠区新港西路101号", o.getString("TradeAddress"));
		assertEquals("带梯子", o.getString("Tradebeizhu"));
		Screens.returnTo(controller, booking);
		// within the two seconds the next booking is opened and left
		Screens.tapRow(Screens.page(main, 0), "6010", R.id.ll_order_right);
		confirm("确定立即预约吗？");
		SubscribeActivity left = Screens.next(main, SubscribeActivity.class);
		tap(left, R.id.ib_back);
		Screens.returnTo(controller, left);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After two seconds the pager is on page 1, the to-be-visited list.
		assertEquals(1, Screens.lists(main).getViewPager().getCurrentItem());
		// 6001 has moved from page 0 to page 1.
		Stubs.await(() -> ids(Screens.page(main, 1)).contains("6001") && !ids(Screens.page(main, 0)).contains("6001"));
	}


	@Test
	public void bookingTimeMustBeBetweenSixAndTwentyThreeAndWithinTheAllowedDays() {
		SubscribeActivity booking = start(SubscribeActivity.class, new Intent(main, SubscribeActivity.class)
				.putExtra("orderInfo", order("6010").toJavaObject(OrderInfo.class)));
		View wheels = bookingWheels(booking);
		// Hour 5 is rejected because it is before 6.
		pick(wheels, 1, 5);
		assertEquals("凌晨6点前和晚上23点后的时间不能选择", ShadowToast.getTextOfLatestToast());
		// The same wheels move three more days, past the 3-day limit set in login.
		pick(wheels, 3, 10);
		assertEquals("您选择的时间大于系统最大限制3天,请重新选择", ShadowToast.getTextOfLatestToast());
		// Both choices were rejected, so the time field stays empty.
		assertEquals("", ((EditText) booking.findViewById(R.id.et_subscribe_time)).getText().toString());
	}

	@Test
	public void failedBookingSendsItsReasonCode() {
		// A dedicated cursor lets the test check that the screen closes its call-log query.
		RoboCursor calls = new RoboCursor();
		shadowOf(main.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
		SubscribeActivity later = start(SubscribeActivity.class, new Intent(main, SubscribeActivity.class)
				.putExtra("orderInfo", order("6008").toJavaObject(OrderInfo.class)).putExtra("currIndex", 0));
		tap(later, R.id.bsubscribefail);
		tap(later, R.id.rb_subscibe_norenovation);
		// 8 days exceeds the 7-day limit from login and is rejected with a toast.
		type(later, R.id.et_noreadysubscribe_time, "8");
		tap(later, R.id.btn_subscribe_finish);
		assertEquals("您输入的天数大于系统最大限制7天,请重新输入", ShadowToast.getTextOfLatestToast());
		// 3 days passes. The store then holds state 4, reason code 5, a time of Store.date(3) at
		// 09:00, and result orderType 4.
		type(later, R.id.et_noreadysubscribe_time, "3");
		tap(later, R.id.btn_subscribe_finish);
		Stubs.await(later::isFinishing);
		assertEquals(4, order("6008").getIntValue("state"));
		assertEquals("5", order("6008").getString("TradeIsyuyue"));
		assertEquals(Store.date(3) + " 09:00", order("6008").getString("TradeAcreated"));
		assertEquals(4, shadowOf(later).getResultIntent().getIntExtra("orderType", -1));
		assertTrue(calls.isClosed());

		Intent intent = new Intent(main, SubscribeActivity.class).putExtra("orderInfo", order("6009").toJavaObject(OrderInfo.class));
		SubscribeActivity noAnswer = start(SubscribeActivity.class, intent);
		tap(noAnswer, R.id.bsubscribefail);
		// The no-answer reason only shows a toast; the order stays in state 3.
		tap(noAnswer, R.id.rb_subscibe_noconn);
		tap(noAnswer, R.id.btn_subscribe_finish);
		Stubs.await(() -> "未接通，请稍后在试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, order("6009").getIntValue("state"));

		SubscribeActivity cancel = start(SubscribeActivity.class, intent);
		tap(cancel, R.id.bsubscribefail);
		tap(cancel, R.id.rb_subscibe_selfdiy);
		tap(cancel, R.id.btn_subscribe_finish);
		// The self-install reason needs a further confirm, then cancels the order with state 0 and
		// code 7.
		confirm("您选择的是 客户自行安装，系统将取消此订单，确认提交吗？");
		Stubs.await(cancel::isFinishing);
		assertEquals(0, order("6009").getIntValue("state"));
		assertEquals("7", order("6009").getString("TradeIsyuyue"));

		// A copy of 6010 under a new id and with no member id, which the server answers with an
		// error.
		JSONObject broken = (JSONObject) order("6010").clone(); // an order on which the server errors
		broken.put("TradeId", "7300");
		broken.remove("TradeMemberid");
		Stubs.server().store.array("orders").add(broken);
		SubscribeActivity failing = start(SubscribeActivity.class, new Intent(main, SubscribeActivity.class)
				.putExtra("orderInfo", broken.toJavaObject(OrderInfo.class)));
		tap(failing, R.id.bsubscribefail);
		tap(failing, R.id.rb_subscibe_telerror);
		tap(failing, R.id.btn_subscribe_finish);
		Stubs.await(() -> failing.dialog != null); // 处理中... shown
		// The progress dialog is dismissed and the screen stays open after the error.
		Stubs.await(() -> !failing.dialog.isShowing()); // and the screen is free again
		assertFalse(failing.isFinishing());
	}

	@Test
	public void memoIsSaved() {
		BaseFragment toVisit = Screens.page(main, 1);
		Screens.tapRow(toVisit, "6002", R.id.ll_memo);
		UpdateOrderSubscribeMemoActivity memo = Screens.next(main, UpdateOrderSubscribeMemoActivity.class);
		type(memo, R.id.et_update_ordersubtime_reason, "周末上门");
		tap(memo, R.id.btn_ordersubtime_submit);
		Stubs.await(memo::isFinishing);
		assertEquals("周末上门", order("6002").getString("Tradebeizhu"));
		Screens.returnTo(controller, memo);
		// Returning to the list refreshes the row with the saved memo.
		Stubs.await(() -> toVisit.getListOrder().stream().anyMatch(r -> r.getTradeId().equals("6002") && "周末上门".equals(r.getTradebeizhu())));
	}

	@Test // no control calls updateOrderSubcribeTime
	public void changedTimeReturnsResultFourWithTheTime() {
		rows(5, "6003").updateOrderSubcribeTime(0);
		// The change screen is built from the intent the adapter started for a result.
		UpdateOrderSubscribeTimeActivity change = start(UpdateOrderSubscribeTimeActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		tap(change, R.id.btn_select_time);
		// Picks two days ahead at hour 9 on the dialog's wheels.
		pick(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), 2, 9);
		type(change, R.id.et_update_ordersubtime_reason, "客户改期");
		tap(change, R.id.btn_ordersubtime_submit);
		Stubs.await(change::isFinishing);
		// Result code 4 carries the new time, and currIndex echoes the 0 passed to
		// updateOrderSubcribeTime.
		assertEquals(4, shadowOf(change).getResultCode());
		String time = shadowOf(change).getResultIntent().getStringExtra("subscribeTime");
		assertTrue(time.startsWith(Store.date(2) + " 09:"));
		assertEquals(time, order("6003").getString("TradeAcreated"));
		assertEquals(0, shadowOf(change).getResultIntent().getIntExtra("currIndex", -1));
	}

	@Test
	public void checkInTodayMarksTheVisit() {
		// The accept button on a home row for a booked order opens the check-in dialog.
		Screens.tapRow(Screens.home(main), "6004", R.id.ll_order_right);
		CustomDialogCheckIn checkIn = Screens.next(main, CustomDialogCheckIn.class);
		tap(checkIn, R.id.bckeckin);
		Stubs.await(checkIn::isFinishing);
		// Check-in sets TradeIsdo to 2, and the home list shows it after returning.
		assertEquals("2", order("6004").getString("TradeIsdo"));
		Screens.returnTo(controller, checkIn);
		Stubs.await(() -> Screens.home(main).listOrder.stream().anyMatch(r -> r.getTradeId().equals("6004") && "2".equals(String.valueOf(r.getTradeIsdo()))));

		Screens.tapRow(Screens.home(main), "7400", R.id.btn_moreinfo);
		CustomDialog details = Screens.next(main, CustomDialog.class);
		// Cancelling the order before the check-in makes the request fail.
		order("7400").put("state", 0); // cancelled meanwhile by the customer
		tap(details, R.id.btn_order_right);
		Screens.awaitToast("签到失败");
		// A failed check-in leaves TradeIsdo at 0.
		assertEquals("0", order("7400").getString("TradeIsdo"));
	}

	@Test
	public void installFailureSendsTheOrderBackToBeBooked() {
		Screens.tapRow(Screens.page(main, 1), "6005", R.id.ll_Install_fail);
		InstallFailTicklingActivity fail = Screens.next(main, InstallFailTicklingActivity.class);
		TextView info = fail.findViewById(R.id.tv_orderinfo);
		// The order summary loads asynchronously before the form is filled in.
		Stubs.await(() -> info.getText().toString().contains("朱五"));
		type(fail, R.id.et_content, "墙体不能打孔");
		tap(fail, R.id.btnsubmit);
		Stubs.await(fail::isFinishing);
		// The failure returns the order to state 4 with its reason stored as errorinfo.
		assertEquals(4, order("6005").getIntValue("state"));
		assertEquals("墙体不能打孔", order("6005").getString("errorinfo"));
		Screens.returnTo(controller, fail);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds after returning, the pager is on page 3.
		assertEquals(3, Screens.lists(main).getViewPager().getCurrentItem());
		BaseFragment again = Screens.page(main, 3);
		Stubs.await(() -> ids(again).contains("6005"));
		ListView rows = again.getView().findViewById(R.id.lv_order);
		// A row built for 6001 with no reason is reused. Binding 6005 into it must make the reason
		// visible with its text.
		View recycled = rows(4, "6001").getView(0, null, rows); // a 再预约 row without a reason hides it
		TextView reason = rows.getAdapter().getView(ids(again).indexOf("6005"), recycled, rows).findViewById(R.id.tv_subscribefail_reason);
		assertEquals(View.VISIBLE, reason.getVisibility());
		assertEquals("不确定安装时间", reason.getText().toString());
	}

	@Test
	public void feedbackFromTheToConfirmListIsKept() {
		ExceptionListActivity toConfirm = exceptionList(R.id.rl_reminderfinish_order);
		Screens.tapRow((ListView) toConfirm.findViewById(R.id.lv_yichanglist), "6013", R.id.ll_order_right);
		confirm("确定立即反馈吗？");
		InstallingActivity installing = Screens.next(toConfirm, InstallingActivity.class);
		type(installing, R.id.et_content, "已安装，试机正常");
		tap(installing, R.id.btnsubmit);
		Stubs.await(installing::isFinishing);
		assertEquals("已安装，试机正常", order("6013").getString("description"));
		// The feedback is stored as the description with feedback id 9.
		assertEquals("9", order("6013").getString("TradeFankuiid"));
	}

	@Test
	public void lateRowsCallAndOpenTheOrderTheyShowWhoseDetailsCloseOnceTheListLostIt() {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		Stubs.await(() -> main.findViewById(R.id.exceptionlist) != null);
		tap(main, R.id.exceptionlist);
		ExceptionActivity exceptions = Screens.next(main, ExceptionActivity.class);
		tap(exceptions, R.id.rl_late_remindercome);
		// The list is built from the started intent so its controller can be paused and resumed
		// below.
		ActivityController<ExceptionListActivity> late = Robolectric.buildActivity(ExceptionListActivity.class,
				shadowOf(exceptions).getNextStartedActivity()).setup();
		ListView rows = late.get().findViewById(R.id.lv_yichanglist);
		Screens.tapRow(rows, "7403", R.id.ll_Install_tel);
		confirm("确定立即联系客户吗？");
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(late.get()).getNextStartedActivity());

		Screens.tapRow(rows, "7404", R.id.ll_Install_tel);
		// While 7404's question is open, 7403's row is bound, and the call still goes to 7404
		// through the server.
		rows.getAdapter().getView(ids(rows).indexOf("7403"), null, rows); // the list binds another order's row while the question shows
		confirm("确定立即联系客户吗？");
		Screens.awaitToast("拨打请求提交京东成功，请注意接听!");

		View recycled = rows.getAdapter().getView(ids(rows).indexOf("7404"), null, rows);
		int at = ids(rows).indexOf("7403");
		// A row first bound for 7404 is rebound to 7403. Its details must open for 7403 at 7403's
		// position.
		rows.getAdapter().getView(at, recycled, rows).findViewById(R.id.btn_moreinfo).performClick();
		Intent intent = shadowOf(late.get()).getNextStartedActivity();
		assertEquals(at, intent.getIntExtra("position", -1));
		CustomDialogYiChang details = start(CustomDialogYiChang.class, intent);
		tap(details, R.id.btn_location_navigation);
		// Navigation from the details carries the order they show.
		assertEquals("7403", ((OrderInfo) shadowOf(late.get()).getNextStartedActivity().getSerializableExtra("orderInfo")).getTradeId());

		order("7403").put("TradeMemberid", "1999"); // meanwhile given to another worker, one whom no test logs in
		// Pausing and resuming reloads the list, which drops the reassigned order.
		late.pause().resume();
		Stubs.await(() -> ids(rows).contains("7404") && !ids(rows).contains("7403"));
		tap(details, R.id.btn_location_navigation);
		assertTrue(details.isFinishing());
		// The stale details close without starting navigation.
		assertNull(shadowOf(late.get()).getNextStartedActivity());
	}

	@Test // no control calls ChangeOrderSubcribeWorker
	public void transferGivesTheOrderToTheChosenWorker() {
		rows(3, "6006").ChangeOrderSubcribeWorker(0, 3);
		UpdateOrderSubscribeWorkerActivity transfer = start(UpdateOrderSubscribeWorkerActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		// The worker choices are radio buttons whose view ids are member ids. They appear once the
		// worker list loads.
		Stubs.await(() -> transfer.findViewById(1002) != null);
		RadioButton lisi = transfer.findViewById(1002);
		assertEquals("天河区李四", lisi.getText().toString());
		lisi.performClick();
		tap(transfer, R.id.btn_ordersubtime_submit);
		Stubs.await(transfer::isFinishing);
		// The transfer reassigns the order and records a transfer note.
		assertEquals("1002", order("6006").getString("TradeMemberid"));
		assertEquals("王五转单", order("6006").getString("zhuandan"));

		rows(3, "6010").ChangeOrderSubcribeWorker(0, 3); // another order: no worker is chosen yet
		UpdateOrderSubscribeWorkerActivity again = start(UpdateOrderSubscribeWorkerActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		Stubs.await(() -> again.findViewById(1002) != null);
		tap(again, R.id.btn_ordersubtime_submit);
		// Submitting with no worker chosen shows an alert instead of sending.
		assertEquals("没有选择转单工人!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}
}
