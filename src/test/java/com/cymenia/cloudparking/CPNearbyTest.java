/*
 * Tests the nearby-lot screens using the lot from CPTestBase plus a full lot (0 of 50 free) and an
 * all-free lot (6 of 6). The map screen puts one marker per lot and its count line opens the list.
 * The list screen shows bookable lots sorted by free spaces, or every lot once the nearby tab is
 * picked. The detail screen enables booking only when the lot has a free space. Lots pass between
 * screens as ParkingLotView parcelables under the keys the assertions read.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.cymenia.cloudparking.ui.activity.CPBookingListActivity;
import com.cymenia.cloudparking.ui.activity.CPNearbyActivity;
import com.cymenia.cloudparking.ui.activity.CPNearbyListActivity;
import com.cymenia.cloudparking.ui.activity.CPPLDetailActivity;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import org.junit.Test;

import java.util.ArrayList;

public class CPNearbyTest extends CPTestBase {

    @Test
    public void theMapMarksEachLotNearbyByItsFreeSpacesAndOpensTheList() throws Exception {
        server.addLot("满位停车场", 22.542, 114.052, 50, 0, 500);
        server.addLot("空位停车场", 22.539, 114.049, 6, 6, 500);
        CPNearbyActivity nearby = start(CPNearbyActivity.class, new Intent());
        BaiduMap map = ((MapView) nearby.findViewById(R.id.BDMap_nearby)).getMap();
        // All three lots fall within the search, so three markers are expected; the test waits
        // because they are added only after the search answers.
        await(() -> map.overlays.size() == 3);
        // Zoom 18, centred on the phone's fixed latitude of 22.54 from login.
        assertEquals(18f, map.status.zoom, 0);
        assertEquals(22.54, map.status.target.latitude, 0);
        // The markers are checked by their position in the overlay list, so these three assertions
        // depend on the order in which the lots come back from the search.
        assertEquals(R.drawable.ic_location_yellow, ((Marker) map.overlays.get(0)).icon.resId);
        assertEquals(R.drawable.ic_location_green, ((Marker) map.overlays.get(1)).icon.resId);
        assertEquals(R.drawable.ic_location_red, ((Marker) map.overlays.get(2)).icon.resId);
        assertTrue(shown(nearby).contains("附近有3个停车场"));

        nearby.findViewById(R.id.txt_nearby_plCount).performClick();
        Intent list = shadowOf(nearby).getNextStartedActivity();
        assertEquals(CPNearbyListActivity.class.getName(), list.getComponent().getClassName());
        ArrayList<ParkingLotView> lots = list.getParcelableArrayListExtra(CPNearbyListActivity.EXTRA_KEY_FIRSTDATA);
        assertEquals("科技园停车场", lots.get(0).getName());

        // Feeding the same lots in again still leaves three overlays, so an update redraws the
        // markers rather than adding to them.
        nearby.updateParkingLot(lots);
        assertEquals(3, map.overlays.size());
    }

    @Test
    public void theListShowsTheLotsThatCanBeBookedMostFreeFirstAndEveryLotNearby() throws Exception {
        server.addLot("满位停车场", 22.542, 114.052, 50, 0, 500);
        server.addLot("空位停车场", 22.539, 114.049, 6, 6, 500);
        CPNearbyListActivity screen = start(CPNearbyListActivity.class, new Intent().putExtra(CPNearbyListActivity.EXTRA_KEY_ENTRYTYPE, 1));
        ListView list = screen.findViewById(R.id.list_nearby_list_pl);
        // Entry type 1 lists only lots that can be booked: 2 of the 3, with the full one left out.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        String texts = shown(screen);
        // 空位停车场 has 6 free spaces and 科技园停车场 has 3, so the one with more free spaces comes first.
        assertTrue(texts, texts.indexOf("空位停车场") < texts.indexOf("科技园停车场"));
        // 科技园停车场 lies about 150 m from the phone and is shown as 0.2公里.
        assertTrue(texts, texts.contains("当前位置：福田区深南大道") && texts.contains("0.2公里"));

        screen.findViewById(R.id.rbtn_nearby).performClick();
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CPPLDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("科技园停车场", ((ParkingLotView) detail.getParcelableExtra("data")).getName());
    }

    @Test
    public void theDetailShowsTheLotAndBooksOnlyWhereASpaceIsFree() throws Exception {
        ParkingLotView full = as(server.addLot("满位停车场", 22.542, 114.052, 50, 0, 500), ParkingLotView.class);
        CPPLDetailActivity detail = start(CPPLDetailActivity.class, new Intent().putExtra("data", full));
        String texts = shown(detail);
        assertTrue(texts, texts.contains("满位停车场\n地址：满位停车场路1号\n电话：0755-1000"));
        assertTrue(texts, texts.contains("空车位 0\n总车位 50"));
        // With 0 free spaces the reserve button is disabled.
        assertFalse(detail.findViewById(R.id.btn_plDetail_reserve).isEnabled());

        detail = start(CPPLDetailActivity.class, new Intent().putExtra("data", as(lot, ParkingLotView.class)));
        detail.findViewById(R.id.btn_plDetail_reserve).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals(CPBookingListActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(lot.get("ID"), ((ParkingLotView) booking.getParcelableExtra("extra_data")).getID());
    }
}
