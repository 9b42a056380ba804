/*
 * Holds one install time and its task count, both as strings, which MasterLightSQLiteOpenHelper
 * writes to the alarm_task table.
 */
package com.pritador.android.entity;

public class AlarmTask {
	private String installTime;
	private String taskNum;
	
	public String getInstallTime() {
		return installTime;
	}
	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	public String getTaskNum() {
		return taskNum;
	}
	public void setTaskNum(String taskNum) {
		this.taskNum = taskNum;
	}
}
