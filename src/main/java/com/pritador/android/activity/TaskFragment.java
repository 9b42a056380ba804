/*
 * A BaseFragment page that loads type 1 orders.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The list of today's tasks (type 1).
 */
public class TaskFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The type is set before super.onCreateView, where the adapter and first load are built
		// with it.
		super.initData(1);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
