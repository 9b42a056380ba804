/*
 * Exercises MainActivity's home tab, its list pages, search, support call, and the tiles that open
 * other screens. Replies arrive asynchronously, so most checks wait with Stubs.await until a list
 * or a text matches. Some steps run inside a block synchronized on the stub store, so a reload or
 * reply is still under way while the test acts. After each test, mpnet's static search fields are
 * cleared.
 */
package com.pritador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.entity.OrderInfo;
import com.pritador.android.util.mpnet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Stubs;

/** The main screen as login opens it, for zhangsan, against the stubs server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so the tests can drive lifecycle steps and new intents on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openMain() {
		Stubs.loginAs("zhangsan", "123456");
		// requestCode 1 opens the home tab, as the last test checks.
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("requestCode", 1)).setup();
		main = controller.get();
	}

	@After
	public void clearSearch() {
		// These static fields outlive the activity; clearing them keeps one test's search from
		// filtering the next test's lists.
		mpnet.mobile = null;
		mpnet.linkman = null;
	}

	/**
	 * Maps orders to their contact names in list order, so whole lists can be compared with
	 * equals.
	 */
	private static List<String> linkmen(List<OrderInfo> orders) {
		List<String> names = new ArrayList<String>();
		for (OrderInfo o : orders) {
			names.add(o.getTradeLinkman());
		}
		return names;
	}

	@Test
	public void homePageShowsTodaysTasksAndTheExceptionCount() {
		// Waits for today's two home orders.
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		assertEquals("2", ((TextView) main.findViewById(R.id.tvtodaynum)).getText().toString());
		assertEquals(Arrays.asList("郑七", "王八"), linkmen(Screens.home(main).listOrder));
		assertEquals(2, ((ListView) main.findViewById(R.id.lv_order)).getCount());
		TextView badge = (TextView) main.findViewById(R.id.exceptionnum);
		Stubs.await(() -> badge.getVisibility() == View.VISIBLE);
		// Only a lower bound is checked for the exception count.
		assertTrue(Integer.parseInt(badge.getText().toString()) >= 6);
		Stubs.await(() -> Screens.text(main, R.id.tv_username).equals("张三"));
		assertEquals("95", Screens.text(main, R.id.tv_score));
		assertEquals("12", Screens.text(main, R.id.tv_completenum));
		// back from another screen, the rows go while the reload is under way
		ListView rows = (ListView) main.findViewById(R.id.lv_order);
		// While the reload is held, the list view's count must agree with its adapter's, so no
		// stale rows remain counted.
		synchronized (Stubs.server().store) {
			controller.pause().resume();
			Stubs.await(() -> true);
			assertEquals(rows.getAdapter().getCount(), rows.getCount());
		}
		Stubs.await(() -> rows.getCount() == 2);
		// the screen goes before the profile's reply with its picture comes
		TextView name = (TextView) main.findViewById(R.id.tv_username);
		// The name is cleared, so only the late profile reply can set it again.
		name.setText("");
		mpnet.mainpicrefresh = true;
		synchronized (Stubs.server().store) {
			// The activity is destroyed while the reply is held; the await that follows checks
			// that the reply still reaches the name view.
			controller.pause().resume().pause().stop().destroy();
		}
		Stubs.await(() -> name.getText().toString().equals("张三"));
	}

	@Test
	public void homePageLoadsTheFurtherPagesOfTodaysTasksBelowItsLoadingFooter() {
		for (int id = 7150; id < 7167; id++) { // seventeen tasks for today: three pages
			// Each copy of order 6004 gets a new id and is assigned to member 1004.
			Stubs.server().store.array("orders").add(((JSONObject) Stubs.server().store.order("6004").clone())
					.fluentPut("TradeId", String.valueOf(id)).fluentPut("TradeMemberid", "1004"));
		}
		Stubs.loginAs("zhaoliu", "444444");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView rows = (ListView) main.findViewById(R.id.lv_order);
		// The first page holds eight tasks. 17 tasks fill pages of 8, 8 and 1, so the loading
		// footer stays while more remain.
		Stubs.await(() -> Screens.home(main).listOrder.size() == 8);
		assertEquals(1, rows.getFooterViewsCount());
		// Each retry scrolls to the end again, which fetches the next page, until all 17 tasks are
		// in the list.
		Stubs.await(() -> {
			rows.setSelection(rows.getCount() - 1); // the user scrolls to the end
			return Screens.home(main).listOrder.size() == 17;
		});
	}

	@Test
	public void supportCallIsPlacedAfterThreeSecondsUnlessCancelled() {
		main.findViewById(R.id.ib_laixikefu).performClick();
		// Cancelling the first tap's dialog means that no call starts after three seconds.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.ib_laixikefu).performClick();
		// Left alone, the second tap's dialog places the call after three seconds and then closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eachPageListsItsTypeAndRefreshReloadsIt() {
		// Expected contact names for pages 0 to 3, in the order Screens.page indexes them.
		List<List<String>> expected = Arrays.asList(Arrays.asList("孙三", "李四海"), Arrays.asList("吴六", "郑七", "王八"),
				Arrays.asList("冯九"), Arrays.asList("周五"));
		for (int i = 0; i < 4; i++) {
			BaseFragment page = Screens.page(main, i);
			List<String> names = expected.get(i);
			Stubs.await(() -> linkmen(page.getListOrder()).equals(names));
			// Emptying the list first shows that the refresh button reloads the page, so the wait
			// cannot pass on old data.
			page.getListOrder().clear();
			main.findViewById(R.id.ib_refresh).performClick();
			Stubs.await(() -> linkmen(page.getListOrder()).equals(names));
		}
	}

	@Test
	public void searchFiltersByNameOrPhoneAndEmptyingItRestores() {
		BaseFragment page = Screens.page(main, 0);
		Stubs.await(() -> page.getListOrder().size() == 2);
		EditText search = (EditText) main.findViewById(R.id.e_search);
		shadowOf(main).setCurrentFocus(search); // the box the user types in has the focus
		search.setText("孙");
		main.findViewById(R.id.b_search).performClick();
		Stubs.await(() -> linkmen(page.getListOrder()).equals(Arrays.asList("孙三")));
		// A phone number matches the order that carries that phone.
		search.setText("13900000004");
		main.findViewById(R.id.b_search).performClick();
		Stubs.await(() -> linkmen(page.getListOrder()).equals(Arrays.asList("李四海")));
		// Emptying the box brings back the full list without pressing search.
		search.setText("");
		Stubs.await(() -> page.getListOrder().size() == 2);
	}

	@Test
	public void exceptionTileShowsTheCountsAndAnExceptionOrderOpens() {
		main.findViewById(R.id.exceptionlist).performClick();
		ExceptionActivity exceptions = Screens.next(main, ExceptionActivity.class);
		Stubs.await(() -> Screens.text(exceptions, R.id.tv_overtime_noordersvalue).equals("2"));
		assertEquals("2", Screens.text(exceptions, R.id.tv_overtime_subscribevalue));
		assertEquals("1", Screens.text(exceptions, R.id.tv_reminderfinish_ordervalue));
		exceptions.findViewById(R.id.rl_overtime_noorders).performClick();
		ExceptionListActivity list = Screens.next(exceptions, ExceptionListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_yichanglist);
		Stubs.await(() -> rows.getCount() == 2);
		// The first row's button is reached through the view that the adapter builds for position
		// 0.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_moreinfo).performClick();
		// The details open as an activity started from the list.
		com.valmedex.custom.CustomDialogYiChang details = Screens.next(list, com.valmedex.custom.CustomDialogYiChang.class);
		assertEquals("赵一", Screens.text(details, R.id.tv_tradeLinkman));
		// the details' map button starts from the list that opened them
		details.findViewById(R.id.btn_location_navigation).performClick();
		assertEquals(SeeMapActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settlementTileShowsTheTotalsAndTheOperatorsRows() {
		main.findViewById(R.id.balancecentrality).performClick();
		BalanceListActivity balance = Screens.next(main, BalanceListActivity.class);
		Stubs.await(() -> Screens.text(balance, R.id.tv_balancelistnum).equals("2"));
		assertEquals("160", Screens.text(balance, R.id.tv_price2));
		assertEquals("80", Screens.text(balance, R.id.tv_price3));
		// The operator section is shown for this user.
		assertEquals(View.VISIBLE, balance.findViewById(R.id.ll_yunying).getVisibility());
		assertEquals(2, ((ListView) balance.findViewById(R.id.lv_yichanglist)).getCount());
		// zhaoliu's 17 orders to settle fill three pages; scrolled to the end, the list has no loading row left
		for (int id = 7100; id < 7117; id++) {
			// Each of the 17 copies of order 5010 is renamed with an id from 7100 to 7116 and
			// assigned to member 1004.
			JSONObject order = (JSONObject) Stubs.server().store.order("5010").clone();
			Stubs.server().store.array("orders").add(order.fluentPut("TradeId", String.valueOf(id)).fluentPut("TradeMemberid", "1004"));
		}
		Stubs.loginAs("zhaoliu", "444444");
		main.findViewById(R.id.balancecentrality).performClick();
		BalanceListActivity more = Screens.next(main, BalanceListActivity.class);
		ListView rows = (ListView) more.findViewById(R.id.lv_yichanglist);
		Stubs.await(() -> {
			rows.setSelection(rows.getCount() - 1);
			// Idling 50 ms gives the load started by the scroll a chance to run before the count
			// is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return rows.getCount() - rows.getFooterViewsCount() == 17;
		});
		// Once all 17 orders are in, no footer is left.
		assertEquals(0, rows.getFooterViewsCount());
	}

	@Test
	public void serviceDataTileShowsTheRatesAndTheirPages() {
		main.findViewById(R.id.servicedata).performClick();
		SeviceDataActivity data = Screens.next(main, SeviceDataActivity.class);
		Stubs.await(() -> Screens.text(data, R.id.tv_subscriberate).equals("67%"));
		assertEquals("预约率/13分", Screens.text(data, R.id.tv_subscriberate1));
		// The second more-info button is hidden, while the first one opens the rules page.
		assertEquals(View.GONE, data.findViewById(R.id.btn_moreinfo1).getVisibility());
		data.findViewById(R.id.btn_moreinfo).performClick();
		SchoolActivity page = Screens.next(data, SchoolActivity.class);
		assertEquals("http://127.0.0.1:8090/mobile/fuwu_rule.php?item=1",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_school)).getLastLoadedUrl());
		main.findViewById(R.id.school).performClick();
		SchoolActivity school = Screens.next(main, SchoolActivity.class);
		// The school tile loads the URL from the string resource.
		assertEquals(main.getString(R.string.school_url),
				shadowOf((android.webkit.WebView) school.findViewById(R.id.wv_school)).getLastLoadedUrl());
	}

	@Test
	public void homeReloadsAndRequestCodesOpenTheirTabs() {
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		Screens.home(main).listOrder.clear();
		// The refresh button reloads the home list, which was emptied just before.
		main.findViewById(R.id.ib_refresh).performClick();
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		Screens.home(main).listOrder.clear();
		// A new intent with requestCode 5 reloads the home list, and so does an activity result of
		// 5 with either result code below.
		controller.newIntent(new Intent().putExtra("requestCode", 5));
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		Screens.home(main).listOrder.clear();
		main.onActivityResult(5, 0, null);
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		Screens.home(main).listOrder.clear();
		main.onActivityResult(5, 2, new Intent().putExtra("currIndex", 0)); // the installing feedback's result, which no control opens from here
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// requestCode 999 selects the third tab, and 998 selects the second.
		controller.newIntent(new Intent().putExtra("requestCode", 999));
		assertEquals(2, tabs.getCurrentTab());
		controller.newIntent(new Intent().putExtra("requestCode", 998));
		assertEquals(1, tabs.getCurrentTab());
		Stubs.await(() -> true);
		BaseFragment answer = Screens.page(main, 2);
		Stubs.await(() -> answer.getListOrder().size() == 1);
		answer.getListOrder().clear();
		// requestCode 9 reloads the third list page, which holds one order.
		controller.newIntent(new Intent().putExtra("requestCode", 9));
		Stubs.await(() -> answer.getListOrder().size() == 1);
		// requestCode 3 puts the lists' pager on its first page.
		controller.newIntent(new Intent().putExtra("requestCode", 3));
		assertEquals(0, Screens.lists(main).getViewPager().getCurrentItem());
		Screens.home(main).listOrder.clear();
		// requestCode 1 returns to the first tab and reloads the home list.
		controller.newIntent(new Intent().putExtra("requestCode", 1));
		assertEquals(0, tabs.getCurrentTab());
		Stubs.await(() -> Screens.home(main).listOrder.size() == 2);
		// A new activity launched with requestCode 3 opens on tab 1.
		MainActivity pushed = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("requestCode", 3)).setup().get();
		assertEquals(1, ((FragmentTabHost) pushed.findViewById(android.R.id.tabhost)).getCurrentTab());
	}
}
