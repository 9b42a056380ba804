/*
 * Shows settlement orders as a fragment by passing 7 to the base fragment's initData before the
 * base class builds the view; 7 is also the order type BalanceListActivity requests.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 结算确认
 */
public class BalanceFragment extends BaseFragment {
	private static final String TAG = "BalanceFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initData(7);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
