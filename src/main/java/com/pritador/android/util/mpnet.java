/*
 * Holds app-wide values in public static fields that any class can read and change directly. The
 * AsyncTask subclass does no background work, since doInBackground only returns null.
 */
package com.pritador.android.util;

import android.os.AsyncTask;

public class mpnet extends AsyncTask {
	
	
	//全局变量
	public static String UserIsManage="0";//是否登陆用户
	public static String UserId="";//用户id
	public static String max_next_day="99";//最大后续维修天数
	public static String max_yuyue_day="99";//最大预约天数
	public static String linkman=null;//联系人
	public static String mobile=null;//联系电话
	public static Boolean mainpicrefresh=true;//主页是刷新
	public static Boolean userpicrefresh=true;//我的是刷新
	public static Integer usertotalscore=0;//用户积分
	public static Boolean noTimeListReloaded=false;//无预约时间列表刚刷新过，跳过下一次刷新
	
	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}

}
