/*
 * Pairs one value of type T with an ArrayList of L, so a single object can carry a record together
 * with an accompanying list. Both are plain references that stay null until set.
 */
package com.cymenia.equipmentnetwork.entity.cloudparkingentity;

import java.util.ArrayList;

/**
 *      返回实体
 *         ——————————————————————————
 *         | 会员费用信息
 *         |
 *          —————————————————————
 *          | 最近订单
 *          |
 * @param <T>     ParkingRecord
 * @param <L>     OrderList
 */

public class ResultObjList<T, L> {
    // 会员费用信息
    private T ParkingRecord;
    // 最近订单
    private ArrayList<L> OrderList;

    public T getParkingRecord() {
        return ParkingRecord;
    }

    public void setParkingRecord(T parkingRecord) {
        ParkingRecord = parkingRecord;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this object.
     */
    public ArrayList<L> getOrderList() {
        return OrderList;
    }

    public void setOrderList(ArrayList<L> orderList) {
        OrderList = orderList;
    }

    @Override
    public String toString() {
        // Delegates to the toString of T and of ArrayList, and prints null for a part that was
        // never set.
        return "ResultObjList{" +
                "ParkingRecord=" + ParkingRecord +
                ", OrderList=" + OrderList +
                '}';
    }
}
