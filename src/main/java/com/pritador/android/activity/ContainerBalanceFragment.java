/*
 * A container fragment whose view setup puts a new BalanceFragment inside it through
 * replaceFragment.
 */
package com.pritador.android.activity;

import com.pritador.android.BaseContainerFragment;

public class ContainerBalanceFragment extends BaseContainerFragment{
	
	@Override
	public void initView() {
		replaceFragment(new BalanceFragment(), false,
				"ContainerBalanceFragment");
	}

}
