package com.talleto.pricloud.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	/**
	 * Empty hook; subclasses override it to refresh their views.
	 */
	public void UpdateUI() {
		
	}
	
	
}
