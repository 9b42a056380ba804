package com.pritador.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pager is supplied through a constructor argument instead of an arguments Bundle, so this
 * lint check is silenced. A page that Android re-creates from saved state comes through the
 * no-argument constructor and takes the pager of the InstallFragment that holds it.
 */
@SuppressLint("ValidFragment")
public class PendingOrderFragment extends BaseFragment {
	private ViewPager viewPager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This hands the constructor's pager to initData along with 2, before the inherited
		// onCreateView runs.
		super.initData(2, viewPager);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public PendingOrderFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public PendingOrderFragment() {
	}

}
