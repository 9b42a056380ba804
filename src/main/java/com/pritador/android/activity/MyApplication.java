/*
 * Keeps app-wide state: the logged-in user, a flag for a version download, and the open
 * activities, which closeActivity finishes together. loginOut blanks the saved login entries,
 * deletes every alarm task from the local database, and then ends the process through exit.
 */
package com.pritador.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pritador.android.db.MasterLightSQLiteOpenHelper;
import com.pritador.android.entity.UserInfo;

import java.util.LinkedList;

/**
 * 1.当前activity集合 2.用户信息 3.版本下载状态
 * 
 */
public class MyApplication extends Application {
	/**
	 * Activities in the order they were registered, until BaseActivity.onDestroy takes each out.
	 * closeActivity finishes every one of them.
	 */
	public LinkedList<Activity> listActivity = new LinkedList<Activity>();

	public boolean apkdowning = false;// 是否正在下载版本

	public UserInfo userInfo;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	public void addActivity(Activity activity) {
		// offer appends at the tail, and an activity added twice is listed twice.
		listActivity.offer(activity);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void loginOut() {
		SharedPreferences sf = getSharedPreferences("masterlight_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sf.edit();
		// Keys are overwritten with blank or default values rather than removed, so later reads
		// find blanks instead of missing entries.
		edit.putString("userId", "");
		edit.putString("userName", "");
		edit.putString("passWord", "");
		edit.putBoolean("isAutoLogin", false);
		edit.putBoolean("isFiristLogin", true);
		edit.putString("subscribearr", "");
		edit.putString("userismanage", "0");
		// commit writes synchronously, so the cleared values are stored before the process is
		// ended.
		edit.commit();
		MasterLightSQLiteOpenHelper lightSQLiteOpenHelper=  MasterLightSQLiteOpenHelper.getInstance(this);
		lightSQLiteOpenHelper.delAllAlarmTask();

		exit();
	}

	public void exit() {
		closeActivity();
		System.exit(0);
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		manager.killBackgroundProcesses(getPackageName());
	}

	public void closeActivity() {
		for (Activity activity : this.listActivity) {
			activity.finish();
		}
		// After this, getUserInfo returns null, and any caller that reads getMemberid from it
		// fails.
		setUserInfo(null);
	}


	public boolean isApkdowning() {
		return apkdowning;
	}

	public void setApkdowning(boolean apkdowning) {
		this.apkdowning = apkdowning;
	}

}
