package com.sxkeji.timeswitch.widget;

// PENDING: skeleton so that its callers compile; its issue fills it
public class TimePicker extends android.view.View { public TimePicker(android.content.Context c){super(c);} public interface OnChangeListener { void onChange(int a,int b);} public void setOnChangeListener(OnChangeListener l){} }
