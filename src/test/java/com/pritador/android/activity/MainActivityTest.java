package com.pritador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritador.android.entity.OrderInfo;
import com.pritador.android.util.mpnet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Stubs;

/** The main screen as login opens it, for zhangsan, against the stubs server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void openMain() {
		Stubs.loginAs("zhangsan", "123456");
		controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("requestCode", 1)).setup();
		main = controller.get();
	}

	@After
	public void clearSearch() {
		mpnet.mobile = null;
		mpnet.linkman = null;
	}

	private MainPageFragment home() {
		return (MainPageFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tabtask))
				.getChildFragmentManager().findFragmentByTag("ContainerMyInfoFragment");
	}

	private InstallFragment lists() {
		return (InstallFragment) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tabbalance))
				.getChildFragmentManager().findFragmentByTag("ContainerInstallFragment");
	}

	private static List<String> linkmen(List<OrderInfo> orders) {
		List<String> names = new ArrayList<String>();
		for (OrderInfo o : orders) {
			names.add(o.getTradeLinkman());
		}
		return names;
	}

	private BaseFragment page(int i) {
		InstallFragment lists = lists();
		return new BaseFragment[]{lists.getPendingConfirmOrderFragment(), lists.getPendingInstallOrderFragment(),
				lists.getPendingAnswerOrderFragment(), lists.getPendingNoTimeOrderFragment()}[i];
	}

	private void openTab(int index) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		Stubs.await(() -> true);
	}

	@Test
	public void homePageShowsTodaysTasksAndTheExceptionCount() {
		Stubs.await(() -> home().listOrder.size() == 2);
		assertEquals("2", ((TextView) main.findViewById(R.id.tvtodaynum)).getText().toString());
		assertEquals(Arrays.asList("郑七", "王八"), linkmen(home().listOrder));
		assertEquals(2, ((ListView) main.findViewById(R.id.lv_order)).getCount());
		TextView badge = (TextView) main.findViewById(R.id.exceptionnum);
		Stubs.await(() -> badge.getVisibility() == View.VISIBLE);
		assertTrue(Integer.parseInt(badge.getText().toString()) >= 6);
	}

	@Test
	public void eachPageListsItsTypeAndRefreshReloadsIt() {
		openTab(1);
		List<List<String>> expected = Arrays.asList(Arrays.asList("孙三", "李四海"), Arrays.asList("吴六", "郑七", "王八"),
				Arrays.asList("冯九"), Arrays.asList("周五"));
		ViewPager pager = lists().getViewPager();
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i);
			BaseFragment page = page(i);
			List<String> names = expected.get(i);
			Stubs.await(() -> linkmen(page.getListOrder()).equals(names));
			page.getListOrder().clear();
			main.findViewById(R.id.ib_refresh).performClick();
			Stubs.await(() -> linkmen(page.getListOrder()).equals(names));
		}
	}

	@Test
	public void searchFiltersByNameOrPhoneAndEmptyingItRestores() {
		openTab(1);
		BaseFragment page = page(0);
		Stubs.await(() -> page.getListOrder().size() == 2);
		EditText search = (EditText) main.findViewById(R.id.e_search);
		shadowOf(main).setCurrentFocus(search); // the box the user types in has the focus
		search.setText("孙");
		main.findViewById(R.id.b_search).performClick();
		Stubs.await(() -> linkmen(page.getListOrder()).equals(Arrays.asList("孙三")));
		search.setText("13900000004");
		main.findViewById(R.id.b_search).performClick();
		Stubs.await(() -> linkmen(page.getListOrder()).equals(Arrays.asList("李四海")));
		search.setText("");
		Stubs.await(() -> page.getListOrder().size() == 2);
	}
}
