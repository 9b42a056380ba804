/*
 * Order page that passes 6 to BaseFragment.initData, then lets BaseFragment's onCreateView build
 * and return its view.
 */
package com.pritador.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PendingAnswerOrderFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initData(6);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
