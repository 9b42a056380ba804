package com.sxkeji.timeswitch.widget;

// PENDING: skeleton so that its callers compile; its issue fills it
public class DatePicker extends android.view.View { public DatePicker(android.content.Context c){super(c);} public interface OnChangeListener { void onChange(int a,int b,int c,int d);} public void setOnChangeListener(OnChangeListener l){} }
