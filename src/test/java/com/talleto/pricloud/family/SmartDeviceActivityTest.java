/*
 * Tests SmartDeviceActivity, the device list of gateway GW01 that GatewayTestBase fills with D61,
 * D16, D25 and D70 in that order. The @Before connects to the gateway, and start opens the screen
 * for GW01 and waits until the adapter holds as many rows as the gateway has devices. Rows are
 * taken straight from the adapter's getView, which lets tests pass an existing row as convertView
 * to check recycling. Clicks send commands to the gateway, and the tests await the redrawn row and
 * then check the endpoint values the gateway stored.
 */
package com.talleto.pricloud.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.talletro.ihome.wan.NetSDK;

import com.talleto.pricloud.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.GatewayStandIn.Device;

public class SmartDeviceActivityTest extends GatewayTestBase {
    private SmartDeviceActivity activity;
    private ListView list;

    @Before
    public void open() {
        connect();
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(SmartDeviceActivity.class,
                new Intent().putExtra("gateway_id", "GW01")).setup().get();
        list = activity.findViewById(R.id.lv_smart_all);
        // The list is filled asynchronously from gateway answers, so the count is awaited rather
        // than read once.
        await(() -> list.getAdapter().getCount() == gw.devices.size());
    }

    private View row(int i) {
        // A null convertView gives a freshly bound row, so polling this inside await shows the
        // current device state.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        // The drawable's source resource id tells which switch image is shown.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theListShowsEveryDeviceOfTheGateway() throws Exception {
        start();
        assertEquals("客厅灯", text(row(0), R.id.tv_smart_category));
        assertEquals("窗帘机械手", text(row(2), R.id.tv_smart_category));
        // Row 3 is the lock D70 with state "2"; it shows its state as text instead of a switch
        // image.
        assertEquals("已上锁", text(row(3), R.id.tv_smart_switch));
        assertEquals(R.drawable.ic_smart_switch_off, image(row(1), R.id.iv_smart_switch));
    }

    @Test
    public void theGatewaysRoomsAndScenesArrive() throws Exception {
        start();
        // Rooms and scenes do not appear in the list; their arrival is seen only in
        // CallBackDevice's log lines.
        await(() -> ShadowLog.getLogsForTag("CallBackDevice").stream()
                .anyMatch(l -> l.msg.contains("roomID:r1, name:客厅")));
        await(() -> ShadowLog.getLogsForTag("CallBackDevice").stream()
                .anyMatch(l -> l.msg.contains("sceneID:s1, name:回家")));
    }

    @Test
    public void switchSocketAndArmRowsControlTheirDevices() throws Exception {
        start();
        // Rows 0 to 2 are D61, D16 and D25; r is copied because the lambda needs an effectively
        // final index. For D25 the value written to endpoint "14" is "02", not "1".
        for (int i = 0; i < 3; i++) {
            int r = i;
            row(r).findViewById(R.id.iv_smart_switch).performClick();
            await(() -> image(row(r), R.id.iv_smart_switch) == R.drawable.ic_smart_switch_on);
        }
        assertEquals("1", gw.devices.get("D61").eps.get("14"));
        assertEquals("1", gw.devices.get("D16").eps.get("14"));
        assertEquals("02", gw.devices.get("D25").eps.get("14"));
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnDevicesSwitch() throws Exception {
        // Added before start, so D06 becomes row 4; its null name makes the row show a category
        // derived from type 06.
        gw.add(new Device("D06", "06", null, "0"));
        start();
        // Binding switch row 0 into the lock's view must show the image and hide the text, so
        // nothing of the lock's layout is left behind.
        View fromLock = list.getAdapter().getView(0, row(3), list);
        assertEquals(View.VISIBLE, fromLock.findViewById(R.id.iv_smart_switch).getVisibility());
        assertEquals(View.GONE, fromLock.findViewById(R.id.tv_smart_switch).getVisibility());
        // Binding the leak sensor into a switch row must drop the click listener, not just change
        // the label.
        View fromSwitch = list.getAdapter().getView(4, row(0), list);
        assertEquals("漏水传感器", text(fromSwitch, R.id.tv_smart_category));
        assertFalse(fromSwitch.findViewById(R.id.iv_smart_switch).hasOnClickListeners());
    }

    @Test
    public void permittingJoinShowsTheNewDevice() throws Exception {
        start();
        Device leak = new Device("D06", "06", null, "0");
        // The device goes into the gateway's joining queue and is only reported once the screen
        // permits joining.
        gw.joining.add(leak);
        activity.findViewById(R.id.ll_add).performClick();
        await(() -> list.getAdapter().getCount() == 5);
        assertEquals("漏水传感器", text(row(4), R.id.tv_smart_category));
        // The last message with code "15" carries data "254".
        assertEquals("254", cloud.last("15").getString("data"));
    }

    @Test
    public void aReportOfADeviceNotListedYetAddsNoRow() throws Exception {
        start();
        gw.add(new Device("D06", "06", null, "0"));
        // D06 exists on the gateway but not in the list; its report is logged by the screen and
        // the list stays at 4 rows.
        NetSDK.sendControlDevMsg("GW01", "D06", "14", "06", "1");
        await(() -> ShadowLog.getLogsForTag("SmartDeviceActivity").stream().anyMatch(l -> l.msg.contains("devID:D06")));
        assertEquals(4, list.getAdapter().getCount());
    }
}
