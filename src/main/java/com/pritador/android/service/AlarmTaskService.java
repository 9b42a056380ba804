/*
 * Keeps the local alarm-task table in step with the server for the user id stored in the shared
 * preferences. On creation it reads that id once and, only if it is non-empty, schedules a Timer
 * task that runs at once and then every eight hours. Each run asks the server for all alarm tasks
 * and, on a success result, stores the parsed list through the database helper. Destroying the
 * service cancels the Timer.
 */
package com.pritador.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritador.android.api.OtherAPI;
import com.pritador.android.db.MasterLightSQLiteOpenHelper;
import com.pritador.android.entity.AlarmTask;
import com.pritador.android.http.MasterLightAsyncHttpResponseHandler;
import com.pritador.android.util.MyLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmTaskService extends Service {
	public static final String TAG = "AlarmTaskService";// log头文件
	private Timer timer;
	private MyTimerTask myTimerTask;// 定时任务
	private String userId;
	private SharedPreferences sf;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.v(TAG, "onCreate start");
		try {

			sf = this.getSharedPreferences("masterlight_config", Context.MODE_PRIVATE);

			// 启动定时任务，把闹钟任务同步下来
			timer = new Timer();
			myTimerTask = new MyTimerTask();
			userId = sf.getString("userId", null);
			if (!TextUtils.isEmpty(userId)) {
				// Delay 0 runs the first sync immediately; the period 28800000 ms is 8 × 60 × 60 ×
				// 1000, i.e. eight hours.
				timer.schedule(myTimerTask, 0, 28800000);
				MyLog.v(TAG, "onCreate end");
			}

		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				OtherAPI otherAPI = new OtherAPI();
				otherAPI.getAllAlarmTask(AlarmTaskService.this, userId, new MasterLightAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Only result 1 counts as success; any other value leaves the stored tasks
						// unchanged.
						int result = response.getIntValue("result");
						if (result == 1) {
							List<AlarmTask> listAlarmTask = JSON.parseArray(response.getString("alarmtask"), AlarmTask.class);
							MasterLightSQLiteOpenHelper.getInstance(AlarmTaskService.this).addAllAlarmTask(listAlarmTask);
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}

				});
			} catch (Exception e) {
			}
		}
	}
}
