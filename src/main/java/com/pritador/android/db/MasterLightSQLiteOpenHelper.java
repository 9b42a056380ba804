/*
 * Keeps one SQLite database with two tables, task counts per install time and image paths per
 * order, and wraps their reads and writes. getInstance builds the single helper on its first call.
 * Each data method then opens the writable database, which runs onCreate the first time the
 * database file is absent. Alarm tasks are replaced all at once by addAllAlarmTask and read back
 * as one count per installTime. Photos are added one at a time by addPhoto and read back per order
 * in the order they were added.
 */
package com.pritador.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pritador.android.entity.AlarmTask;
import com.pritador.android.entity.PhotoInfo;
import com.pritador.android.util.MyLog;

import java.util.ArrayList;
import java.util.List;

public class MasterLightSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "AlarmTaskSQLiteOpenHelper";
	private static final String DB_NAME = "masterlight_alarmtask.db";
	private static final int VERSION = 1;

	public static final String TABLE_ALARM_TASK = "alarm_task";
	public static final String TABLE_INSTALL_PHOTO = "install_photo";

	private static final String CREATE_ALARM_TASK_SQL = "create table " + TABLE_ALARM_TASK
			                   + "(id integer primary key autoincrement,"
			                   + "installTime varchar(64),"
			                   + "taskNum integer)";
	/**
	 * SQLite fills addtime at insert time with local wall-clock text in the form YYYY-MM-DD
	 * HH:MM:SS, so addPhoto never sets it; getListPhotoByOrderId does not read it.
	 */
	private static final String CREATE_INSTALL_PHOTO_SQL = "create table " + TABLE_INSTALL_PHOTO
			                   + "(id integer primary key autoincrement,"
			                   + "orderid varchar(64),"
			                   + "picaddress varchar(512),"
			                   + "addtime TIMESTAMP default (datetime('now', 'localtime')))";
			                   		                   
	/**
	 * The one shared instance. Only getInstance assigns it, so in getCount it is the same object
	 * as this.
	 */
	private static MasterLightSQLiteOpenHelper dbHelper;
	/**
	 * Each method fetches this again before using it, so it carries no state from one call to the
	 * next.
	 */
	private SQLiteDatabase db;
	private Context mContext;
	/**
	 * getListPhotoByOrderId reuses this list: each call clears and refills it, so a list returned
	 * earlier changes when the method is called again.
	 */
	private List<PhotoInfo> listPhtoto = new ArrayList<PhotoInfo>();
	
	private MasterLightSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		mContext = context;
	}

	/**
	 * The Context from the first call is the one kept; contexts passed later are ignored. The
	 * second null check inside the lock stops two threads that both saw null from each building a
	 * helper.
	 */
	public static MasterLightSQLiteOpenHelper getInstance(Context context) {
		if(dbHelper == null){
    		synchronized (MasterLightSQLiteOpenHelper.class) {
				if(dbHelper == null){
					dbHelper = new MasterLightSQLiteOpenHelper(context);
				}
			}
    	}
		return dbHelper;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the alarm-task statement is logged.
		MyLog.v(TAG, CREATE_ALARM_TASK_SQL);
		db.execSQL(CREATE_ALARM_TASK_SQL);
		db.execSQL(CREATE_INSTALL_PHOTO_SQL);
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public int getCount(String table) {
		db = dbHelper.getWritableDatabase();
		// Counts by loading every row into a cursor and reading its size. table should be
		// TABLE_ALARM_TASK or TABLE_INSTALL_PHOTO; any other name fails when the query runs.
		Cursor c = db.query(table, null, null, null, null, null, null);
		int count = c.getCount();
		MyLog.v(TAG, "getCount,row count:" + count);
		c.close();
		return count;
	}
	
	
	/**
	 * 添加闹钟任务数到数据库
	 * @param listAlarmTask
	 */
	public void addAllAlarmTask(List<AlarmTask> listAlarmTask) {
		// A null list leaves the table untouched, while an empty list still clears it.
		if(listAlarmTask!=null){
			db = getWritableDatabase();
			// Deleting first makes this a full replace, so rows that are not in the new list are
			// gone afterwards.
			db.delete(TABLE_ALARM_TASK, null, null);
			// addTask gets the same open database from the helper, so its inserts join this
			// transaction and are committed together at endTransaction.
			db.beginTransaction();
			for (AlarmTask alarmTask : listAlarmTask) {
				addTask(alarmTask);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	
	/**
	 * 根据某个安装时间，查询对应任务数量 
	 * @param date
	 * @return
	 */
	public int getCurrDateAlarmTaskNum(String date) {
		db = getWritableDatabase();
		// String.valueOf turns a null date into the text "null". The installTime<>'' condition
		// stops rows with an empty installTime from matching, so an empty date returns 0.
		Cursor cursor = db.query(TABLE_ALARM_TASK, null, "installTime = ? and installTime<>''", new String[]{String.valueOf(date)}, null, null, null);
		int num = 0;
		if(cursor != null && cursor.getCount() > 0){
			MyLog.v(TAG, cursor.getCount()+"");
			
			// Only the first matching row is read, and any others with the same installTime are
			// ignored. With no match, num stays 0.
			cursor.moveToFirst();
			
			num = cursor.getInt(cursor.getColumnIndex("taskNum"));
		}
		cursor.close();
		return num;
	}
	
	public void addTask(AlarmTask alarmTask) {
		if (alarmTask != null) {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			// taskNum is a String in AlarmTask; the integer affinity of the column stores numeric
			// text as an integer.
			cv.put("installTime", alarmTask.getInstallTime());
			cv.put("taskNum", alarmTask.getTaskNum());
			
			db.insert(TABLE_ALARM_TASK, null, cv);
		}
	}
	
	public void delAllAlarmTask(){
		db = getWritableDatabase();
		db.delete(TABLE_ALARM_TASK, null, null);
	}
	
	public void addPhoto(String orderid, String imagepath){
		// Nothing is written unless both values are non-empty. Duplicates are allowed, and each
		// call adds a new row.
		if(!TextUtils.isEmpty(orderid) && !TextUtils.isEmpty(imagepath)){
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("orderid", orderid);
			cv.put("picaddress", imagepath);
			db.insert(TABLE_INSTALL_PHOTO, null, cv);
		}
	}
	
	public List<PhotoInfo> getListPhotoByOrderId(String orderid){
		listPhtoto.clear();
		db = getWritableDatabase();
		// Sorting by id asc returns photos in the order they were added. String.valueOf maps a
		// null orderid to the text "null".
		Cursor cursor = db.query(TABLE_INSTALL_PHOTO, null, "orderid = ?", new String[]{String.valueOf(orderid)}, null, null, "id asc");
		PhotoInfo photoInfo;
		// On an empty result, isAfterLast is true at once, so the loop never runs and an empty
		// list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			photoInfo = new PhotoInfo();
			photoInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			photoInfo.setOrderId(cursor.getString(cursor.getColumnIndex("orderid")));
			photoInfo.setPicAddress(cursor.getString(cursor.getColumnIndex("picaddress")));
			
			listPhtoto.add(photoInfo);
			cursor.moveToNext();
		}
		cursor.close();
		return listPhtoto;
	}

}
