/*
 * A container fragment whose view setup puts a new InstallFragment inside it through
 * replaceFragment.
 */
package com.pritador.android.activity;

import com.pritador.android.BaseContainerFragment;

public class ContainerInstallFragment extends BaseContainerFragment{
	
	@Override
	public void initView() {
		replaceFragment(new InstallFragment(), false,
				"ContainerInstallFragment");
	}

}
