/*
 * Fragment that only inflates a fixed layout; the other BaseFragment hooks are left empty, so it
 * binds no views, listeners, adapters or data.
 */
package com.altelor.pregnancy.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseFragment;

import org.holoeverywhere.LayoutInflater;

public class JiyuFragment extends BaseFragment
{

	@Override
	protected void setListener()
	{

	}

	@Override
	protected void setAdapter()
	{

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_week_xu_jy);
	}

	@Override
	protected void init(View main, Bundle savedInstanceState)
	{

	}

	@Override
	protected void processLogic()
	{

	}

}
