/*
 * A container fragment whose view setup puts a new TaskFragment inside it through replaceFragment.
 */
package com.pritador.android.activity;

import com.pritador.android.BaseContainerFragment;

public class ContainerTaskFragment extends BaseContainerFragment{
	
	@Override
	public void initView() {
		replaceFragment(new TaskFragment(), false,
				"ContainerTaskFragment");
	}

}
