package com.talleto.pricloud.fragment;

import android.support.v4.app.Fragment;

import com.talleto.smarthome.entity.Equipment;

import java.util.List;

public class BaseFragment extends Fragment {

	/**
	 * Empty hook; subclasses override it to refresh their views.
	 */
	public void UpdateUI() {
		
	}

	/**
	 * Drops the "add001" add-page entries, so a list kept after a failed refresh gets only one.
	 */
	protected static void removeAddEntries(List<Equipment> equipments) {
		for (int i = equipments.size() - 1; i >= 0; i--) {
			if ("add001".equals(equipments.get(i).getEquipmentID())) {
				equipments.remove(i);
			}
		}
	}
	
	
}
