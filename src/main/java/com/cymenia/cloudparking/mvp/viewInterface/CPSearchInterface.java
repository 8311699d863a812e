/*
 * View contract for a search screen whose only callback hands it a list of ParkingLotView rows.
 */
package com.cymenia.cloudparking.mvp.viewInterface;

import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import java.util.ArrayList;

public interface CPSearchInterface extends MvpBaseInterface {
    void updateListView(ArrayList<ParkingLotView> list);
}
