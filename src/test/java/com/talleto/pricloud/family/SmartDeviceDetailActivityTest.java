/*
 * Tests SmartDeviceDetailActivity for single devices of GW01. open connects, starts the screen
 * with gateway_id and device_id, and waits until the title equals the gateway's name for the
 * device, which shows the device data has arrived. menu taps ll_add, clicks an entry in the popup
 * that appears and returns the dialog that entry opened. Each test ends by checking the state the
 * gateway recorded. close unregisters the activity from the default EventBus if it is still
 * registered, so a finished test's screen cannot receive events posted in later tests.
 */
package com.talleto.pricloud.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleto.pricloud.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SmartDeviceDetailActivityTest extends GatewayTestBase {
    private SmartDeviceDetailActivity activity;

    /** Opened from the device list, which passes the gateway and the device. */
    private void open(String devID) throws Exception {
        connect();
        activity = Robolectric.buildActivity(SmartDeviceDetailActivity.class, new Intent()
                .putExtra("gateway_id", "GW01").putExtra("device_id", devID)).setup().get();
        String name = gw.devices.get(devID).name;
        // The expected name is read before waiting, so a rename on the gateway during the wait
        // cannot move the target.
        await(() -> name.equals(title()));
    }

    @After
    public void close() {
        if (activity != null && EventBus.getDefault().isRegistered(activity)) {
            // Only unregistered when still registered, because unregistering twice would throw in
            // EventBus.
            EventBus.getDefault().unregister(activity);
        }
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps an entry of the "more" menu. */
    private Dialog menu(int id) {
        activity.findViewById(R.id.ll_add).performClick();
        // The menu is a popup window, not a view of the activity, so its entry is looked up in the
        // popup's content view.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLockOpensWithItsPassword() throws Exception {
        open("D70");
        ImageView lock = activity.findViewById(R.id.iv_pwd_door);
        // The lock starts in the locked image, since D70's state in the base setup is "2".
        assertEquals(R.drawable.lock_locked_img, shadowOf(lock.getDrawable()).getCreatedFromResId());
        ((EditText) activity.findViewById(R.id.et_pwd_door)).setText("123456");
        activity.findViewById(R.id.tv_pwd_door).performClick();
        // The password panel hides once the gateway accepts; endpoint "14" then holds "1" and the
        // large open-lock image is shown.
        await(() -> activity.findViewById(R.id.rl_pwd_door).getVisibility() == View.GONE);
        assertEquals(R.drawable.device_door_lock_open_big, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals("1", gw.devices.get("D70").eps.get("14"));
    }

    @Test
    public void renamingRetitlesTheScreen() throws Exception {
        open("D61");
        Dialog rename = menu(R.id.ll_smart_rename);
        ((EditText) rename.findViewById(R.id.et_dialog_rename)).setText("卧室灯");
        rename.findViewById(R.id.btn_dialog_confirm).performClick();
        await(() -> "卧室灯".equals(title()));
        // The new name is sent to the gateway, not only displayed in the title.
        assertEquals("卧室灯", gw.devices.get("D61").name);
    }

    @Test
    public void deletingRemovesTheDeviceAndClosesTheScreen() throws Exception {
        open("D16");
        menu(R.id.ll_smart_delete).findViewById(R.id.btn_dialog_confirm).performClick();
        // the device-down that follows is awaited too: an event still queued for the main thread
        // when the test ends would hold up EventBus's main-thread delivery in later tests
        await(() -> activity.isFinishing() && "设备已离线".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting removes the device from the gateway's map.
        assertFalse(gw.devices.containsKey("D16"));
    }

    @Test
    public void findingMakesTheDeviceBlink() throws Exception {
        open("D25");
        Dialog find = menu(R.id.ll_smart_find);
        // The find dialog opens right away; the blink value "10" reaches the gateway
        // asynchronously and is awaited.
        assertEquals("查找设备", ((TextView) find.findViewById(R.id.tv_dialog_title)).getText().toString());
        await(() -> "10".equals(gw.devices.get("D25").blink));
    }
}
