package com.pritador.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Identical to the other pending-order fragments except for the value passed to initData: 3, the orders to book.
 */
public class PendingConfirmOrderFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initData(3);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
