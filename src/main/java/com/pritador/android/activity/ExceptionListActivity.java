package com.pritador.android.activity;

// PENDING: skeleton so that its callers compile; its issue fills it
public class ExceptionListActivity extends BaseActivity { public static void LoadItemMoreInfo(String a,String b,String c,String d,String e,String f,android.content.Context g,int h,String i,com.pritador.android.entity.OrderInfo j,int k,java.util.HashMap<Integer,android.support.v4.app.Fragment> l,String m,String n,String o,android.support.v4.view.ViewPager p,java.util.LinkedList<com.pritador.android.entity.OrderInfo> q,com.pritador.android.adapter.OrderNormalAdapterYiChang r){} }
