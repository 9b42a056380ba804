/*
 * Checks that AlarmTaskService copies the worker's booked visits into the local task table for
 * each day. It also checks that destroying the service stops its timers and that the table is
 * emptied when the server holds no booked visit. The expected counts for today and tomorrow are
 * taken from the stub store itself, so they follow whatever the seed holds.
 */
package com.pritador.android.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.pritador.android.db.MasterLightSQLiteOpenHelper;
import com.pritador.android.util.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubserver.Store;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class AlarmTaskServiceTest {

	@Test
	public void theWorkersBookedVisitsPerDayFillTheTaskTable() {
		StubServer server = Stubs.server();
		Context app = RuntimeEnvironment.getApplication();
		// The worker id goes into the preferences before the service is created; commit writes it
		// at once.
		app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit().putString("userId", "1001").commit();
		// Clearing the static instance makes getInstance build a helper for this test's
		// application instead of returning one kept from an earlier test.
		ReflectionHelpers.setStaticField(MasterLightSQLiteOpenHelper.class, "dbHelper", null);
		MasterLightSQLiteOpenHelper db = MasterLightSQLiteOpenHelper.getInstance(app);
		// the worker's visits booked (state 5) for today and tomorrow, as the server holds them now
		int[] booked = new int[2];
		for (JSONObject order : server.store.findAll("orders", "TradeMemberid", "1001")) {
			for (int day = 0; day < 2; day++) {
				// An order counts for day 0 or 1 when its state is 5 and TradeAcreated starts with
				// Store.date(day); a missing date becomes "null" through String.valueOf and
				// matches no day.
				booked[day] += order.getIntValue("state") == 5 && String.valueOf(order.getString("TradeAcreated")).startsWith(Store.date(day)) ? 1 : 0;
			}
		}
		// Timer threads alive before the service starts; after destroy no timer thread outside
		// this set may remain.
		java.util.Set<Thread> timers = Stubs.timerThreads();
		ServiceController<AlarmTaskService> service = Robolectric.buildService(AlarmTaskService.class).create();
		// A seed with no booked visit would let the table check pass with zero rows, so at least
		// one is required.
		assertTrue(booked[0] + booked[1] > 0);
		Stubs.await(() -> db.getCurrDateAlarmTaskNum(DateTimeUtils.getDate(0)) == booked[0]
				&& db.getCurrDateAlarmTaskNum(Store.date(1)) == booked[1]);
		// the stopped service leaves no timer thread behind
		service.destroy();
		Stubs.await(() -> timers.containsAll(Stubs.timerThreads()));
		// once the server holds no booked visit (a worker who holds no order), no reminder of the earlier sync is left
		app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit().putString("userId", "1998").commit();
		// With the id now 1998, the new service must leave zero rows for both days.
		service = Robolectric.buildService(AlarmTaskService.class).create();
		Stubs.await(() -> db.getCurrDateAlarmTaskNum(DateTimeUtils.getDate(0)) == 0 && db.getCurrDateAlarmTaskNum(Store.date(1)) == 0);
		service.destroy();
	}
}
