/*
 * Tests lot search by name. The search screen lists lots whose names match the typed text. The
 * result screen either shows one picked lot on the map with its summary and booking link, or, for
 * a keyword, marks and lists each matching lot within 10 km. The summary panel follows the chosen
 * lot's free spaces, disabling booking at zero, and its close button returns to the list header.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.cymenia.cloudparking.ui.activity.CPBookingListActivity;
import com.cymenia.cloudparking.ui.activity.CPSearchActivity;
import com.cymenia.cloudparking.ui.activity.CPSearchResultActivity;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import org.junit.Test;

public class CPSearchTest extends CPTestBase {

    @Test
    public void typingFindsTheLotsByNameAndAPickedLotIsShownOnTheMap() throws Exception {
        server.addLot("南山停车场", 22.53, 114.0, 20, 5, 500);
        CPSearchActivity search = start(CPSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.edt_topBar)).setText("科技");
        ListView list = search.findViewById(R.id.list_search_result);
        // Only 科技园停车场 contains 科技, so exactly one row is expected; 南山停车场 does not match.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(shown(search).contains("科技园停车场\n科技园停车场路1号"));
        assertEquals("10", server.last("/MobileApi/ParkingLot/Search").params.get("pagesize"));

        shadowOf(list).performItemClick(0);
        Intent picked = shadowOf(search).getNextStartedActivity();
        CPSearchResultActivity result = start(CPSearchResultActivity.class, picked);
        BaiduMap map = ((MapView) result.findViewById(R.id.BDMap_search)).getMap();
        // The map centres on the picked lot at 22.541, not on the phone.
        assertEquals(22.541, map.status.target.latitude, 0);
        assertEquals("科技园停车场", ((TextView) map.infoWindow.view).getText().toString());
        assertTrue(shown(result).contains("科技园停车场\n地址：科技园停车场路1号\n电话：0755-1000\n空车位 3\n总车位 50"));
        TextView count = result.findViewById(R.id.txt_fl_result_list_result);
        // The count line fills in after the summary, so it is awaited separately.
        await(() -> count.getText().toString().equals("共找到2个停车场"));
        result.findViewById(R.id.btn_fl_result_summary_booking).performClick();
        assertEquals(lot.get("ID"), ((ParkingLotView) shadowOf(result).getNextStartedActivity()
                .getParcelableExtra(CPBookingListActivity.EXTRA_DATA)).getID());
    }

    @Test
    public void aKeywordShowsTheMatchingLotsWithinTenKilometres() throws Exception {
        // This lot is about 5.3 km from the phone: 0.01° of latitude is about 1.1 km and 0.05° of
        // longitude about 5.1 km there, which is inside the 10000 m search.
        server.addLot("科技园二号停车场", 22.53, 114.0, 20, 0, 500);
        // This name lacks 科技园 and the lot lies far beyond 10 km, so only two markers are expected.
        server.addLot("科技城停车场", 23.2, 114.4, 20, 5, 500);
        CPSearchResultActivity result = start(CPSearchResultActivity.class, new Intent().putExtra(CPSearchResultActivity.EXTRA_KEY_KEYWORD, "科技园"));
        BaiduMap map = ((MapView) result.findViewById(R.id.BDMap_search)).getMap();
        await(() -> map.overlays.size() == 2);
        assertTrue(shown(result).contains("科技园共找到2个停车场\n科技园停车场\n0.2公里\n科技园二号停车场\n5.3公里"));
        assertEquals("10000", server.last("/MobileApi/ParkingLot/SearchByMap").params.get("distance"));

        shadowOf((ListView) result.findViewById(R.id.list_floating_layer_result)).performItemClick(1);
        assertTrue(shown(result).contains("科技园二号停车场\n地址：科技园二号停车场路1号"));
        // Picking row 1 shows the lot with 0 free spaces, so booking is disabled.
        assertEquals(false, result.findViewById(R.id.btn_fl_result_summary_booking).isEnabled());
        result.findViewById(R.id.btn_fl_result_summary_close).performClick();
        assertTrue(shown(result).contains("科技园共找到2个停车场"));
    }
}
