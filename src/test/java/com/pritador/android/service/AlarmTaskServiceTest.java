package com.pritador.android.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pritador.android.db.MasterLightSQLiteOpenHelper;
import com.pritador.android.util.DateTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;
import testsupport.Stubs;

@RunWith(RobolectricTestRunner.class)
public class AlarmTaskServiceTest {

	@Test
	public void theWorkersBookedVisitsPerDayFillTheTaskTable() {
		Stubs.server();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE).edit().putString("userId", "1001").commit();
		ReflectionHelpers.setStaticField(MasterLightSQLiteOpenHelper.class, "dbHelper", null);
		MasterLightSQLiteOpenHelper db = MasterLightSQLiteOpenHelper.getInstance(app);
		Robolectric.buildService(AlarmTaskService.class).create();
		Stubs.await(() -> db.getCurrDateAlarmTaskNum(DateTimeUtils.getDate(0)) > 0);
		assertEquals(2, db.getCurrDateAlarmTaskNum(DateTimeUtils.getDate(0)));
		assertEquals(1, db.getCurrDateAlarmTaskNum(Store.date(1)));
	}
}
