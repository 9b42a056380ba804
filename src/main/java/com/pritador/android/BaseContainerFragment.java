package com.pritador.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pritador.android.activity.R;

/**
 * A tab's container: it holds one child fragment in its child fragment manager, which
 * {@link #initView()} puts there once, when the container is first created.
 */
public abstract class BaseContainerFragment extends Fragment {

	public abstract void initView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(getActivity());
		frame.setId(R.id.container_framelayout);
		return frame;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getChildFragmentManager().findFragmentById(R.id.container_framelayout) == null) {
			initView();
		}
	}

	/** Shows the fragment in this container under the tag, kept on the back stack if asked. */
	public void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.container_framelayout, fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
		getChildFragmentManager().executePendingTransactions();
	}
}
