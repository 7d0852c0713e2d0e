// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.app.Fragment: a support-v4 Fragment whose
// onAttach and onCreateView hand over the HoloEverywhere Activity and LayoutInflater types.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {

	/** A new instance of the class, with args set as its arguments when not null. */
	public static <T extends Fragment> T instantiate(Class<T> clazz, Bundle args) {
		try {
			T fragment = clazz.newInstance();
			if (args != null) {
				fragment.setArguments(args);
			}
			return fragment;
		} catch (Exception e) {
			throw new RuntimeException("Unable to instantiate fragment " + clazz.getName(), e);
		}
	}

	@Override
	public void onAttach(android.app.Activity activity) {
		if (activity instanceof Activity) {
			onAttach((Activity) activity);
		} else {
			super.onAttach(activity);
		}
	}

	/** Overrides call super, which reaches the support Fragment's onAttach once. */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateView(LayoutInflater.from(inflater.getContext()), container, savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
