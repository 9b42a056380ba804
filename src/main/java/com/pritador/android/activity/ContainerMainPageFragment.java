/*
 * A container fragment whose view setup puts a new MainPageFragment inside it through
 * replaceFragment.
 */
package com.pritador.android.activity;

import com.pritador.android.BaseContainerFragment;

public class ContainerMainPageFragment extends BaseContainerFragment{
	@Override
	public void initView() {
		replaceFragment(new MainPageFragment(), false,
				"ContainerMyInfoFragment");
	}
}
