/*
 * Drives the home screen against the server set up in CPTestBase. It checks the place line, the
 * count of nearby lots and the booking countdown. After a car is parked and an entry push is
 * broadcast, it checks the elapsed-time bubble and that the bubble opens the order list. A second
 * case gives the location fix a loc type of 62 and expects the failure text with no lot search
 * sent. Every check goes through await, because the screen fills in only after its requests and
 * looper posts run.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.location.LocationClient;
import com.cymenia.cloudparking.push.CPPushReceiver;
import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.cymenia.cloudparking.ui.activity.CPOrderListActivity;
import com.cymenia.equipmentnetwork.api.CloudParking;

import org.junit.Test;

import java.util.Map;

import standin.HttpStandIn;

public class CPMainActivityTest extends CPTestBase {

    @Test
    public void homeShowsThePlaceTheLotsNearbyAndTheParkedAndBookedBubbles() throws Exception {
        // This lot lies tens of kilometres from the phone at 22.54/114.05, far outside the 3000 m
        // search, so it is not counted in 您附近有 1 个停车场.
        server.addLot("远处停车场", 22.7, 114.3, 50, 10, 500);
        account.bookings.add(HttpStandIn.map("ID", "f1", "CarNo", "粤B12345", "PL_Name", "科技园停车场",
                "StartTime", minutesFromNow(125), "EndTime", minutesFromNow(185), "IsState", 4, "TotalFee", 1000));
        CloudParking.get().initCloudParkingService("http://127.0.0.1:1/");

        CPMainActivity home = start(CPMainActivity.class, new Intent());
        await(() -> shown(home).contains("您附近有 1 个停车场") && shown(home).contains("您的车辆未入场"));
        String texts = shown(home);
        assertTrue(texts, texts.contains("当前位置：福田区深南大道"));
        assertTrue(texts, texts.contains("您的车辆未入场"));
        // The booking starts 125 minutes ahead, so the countdown reads 02:05, or 02:04 once a
        // minute passes; only the 02:0 prefix is fixed.
        assertTrue(texts, texts.contains("距预约入场 02:0"));
        assertEquals("3000", server.last("/MobileApi/ParkingLot/SearchByMap").params.get("distance"));

        Map<String, Object> record = server.park(account, "粤B12345", lot, minutesFromNow(-90), "");
        home.sendBroadcast(new Intent(CPPushReceiver.ACTION)
                .putExtra("extras", "{\"title\":\"入场\",\"content\":\"粤B12345 已入场\",\"exType\":\"2\",\"exAction\":\"106\"}"));
        await(() -> shown(home).contains("已入场 01:30"));
        home.findViewById(R.id.rly_main_parking_time).performClick();
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(CPOrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(record.get("ID"), orders.getStringExtra("record_id"));
    }

    @Test
    public void aFixWithoutAPositionShowsTheLocationErrorAndSearchesNoLot() throws Exception {
        LocationClient.fix.setLocType(62);
        CPMainActivity home = start(CPMainActivity.class, new Intent());
        await(() -> shown(home).contains("定位失败"));
        assertNull(server.last("/MobileApi/ParkingLot/SearchByMap"));
    }
}
