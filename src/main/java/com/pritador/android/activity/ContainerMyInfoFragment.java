/*
 * A container fragment whose view setup puts a new MyInfoFragment inside it through
 * replaceFragment.
 */
package com.pritador.android.activity;

import com.pritador.android.BaseContainerFragment;

public class ContainerMyInfoFragment extends BaseContainerFragment{
	@Override
	public void initView() {
		replaceFragment(new MyInfoFragment(), false,
				"ContainerMyInfoFragment");
	}
}
