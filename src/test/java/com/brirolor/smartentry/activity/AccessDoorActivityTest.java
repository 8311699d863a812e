/*
 * Drives the door-entry screen over the two doors that DoorTestBase registers. With eqSerial at
 * its default, the doors are listed, and unlocking publishes through the publisher endpoint. A
 * video call is refused on 2G and opens CallVideoActivity on Wi-Fi, and the row dialog stores the
 * chosen talk name as the default door. With eqSerial 2, unlocking goes to /mobile/UnLockEquipment
 * and the default is stored as a door id with is4040 set. With eqSerial 5, or with an expired
 * token, the screen closes with a toast.
 */
package com.brirolor.smartentry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.R;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccessDoorActivityTest extends DoorTestBase {

    /** The door list as the door-entry screen opens it, once the doors are shown. */
    private ListView openDoors(AccessDoorActivity[] screen) throws Exception {
        // Opened with is_unlock true, as the helper's javadoc says the door-entry screen opens it.
        AccessDoorActivity a = Robolectric.buildActivity(AccessDoorActivity.class,
                new Intent().putExtra("is_unlock", true)).setup().get();
        // The one-slot array hands the activity back to the caller, since the method returns the
        // list.
        screen[0] = a;
        await(() -> a.findViewById(R.id.ll_door_lv).getVisibility() == View.VISIBLE);
        ListView list = a.findViewById(R.id.lv_door);
        // Lays out the ListView's rows so getChildAt returns views; without this the children are
        // not there.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Expects the rows to be populated already, as openDoors leaves them.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_u9_name)).getText().toString();
    }

    @Test
    public void u9DoorsUnlockCallAndBecomeTheDefaultDoor() throws Exception {
        AccessDoorActivity[] a = new AccessDoorActivity[1];
        ListView list = openDoors(a);
        assertEquals("1号门", name(list, 0));
        assertEquals("2号门", name(list, 1));

        // Row 1 is door-2, so the published channel below shows that the tapped row's own id was
        // used.
        list.getChildAt(1).findViewById(R.id.iv_u9_unlock).performClick();
        await(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("door-2", server.last("/MobileApi/Publisher/Publish").params.get("channel"));

        list.getChildAt(0).findViewById(R.id.iv_u9_video).performClick();
        // Robolectric's default network is 2G, so the first tap is refused with this toast.
        assertEquals("2G 网络下无法呼叫", ShadowToast.getTextOfLatestToast());
        onWifi();
        list.getChildAt(0).findViewById(R.id.iv_u9_video).performClick();
        // getNextStartedActivity consumes the intent, so each started screen is checked only once.
        Intent call = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("talk-1", call.getStringExtra("call_client"));

        shadowOf(list).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("将1号门设为默认门禁", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Choosing rl_video stores the talk name, not the door id, and clears both door-type
        // flags.
        dialog.findViewById(R.id.rl_video).performClick();
        assertEquals("talk-1", SPUtils.getInstance().getPamars("door_ID"));
        assertFalse(SPUtils.getInstance().getBoolean("isU9Door"));
        assertFalse(SPUtils.getInstance().getBoolean("is4040"));
        // the list came from the server once and is kept for the call screens
        assertTrue(SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT).contains("talk-2"));
    }

    @Test
    public void doors2K3KComeFromTheDoorServerAndOtherCommunitiesOrRefusalsClose() throws Exception {
        // eqSerial 2 routes the unlock to /mobile/UnLockEquipment instead of the publisher.
        account.eqSerial = 2;
        AccessDoorActivity[] a = new AccessDoorActivity[1];
        ListView list = openDoors(a);
        assertEquals("2号门", name(list, 1));
        list.getChildAt(1).findViewById(R.id.iv_u9_unlock).performClick();
        await(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("door-2", server.last("/mobile/UnLockEquipment").params.get("eqId"));
        shadowOf(list).performItemClick(1);
        // Choosing rl_door stores the door id and sets is4040.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rl_door).performClick();
        assertTrue(SPUtils.getInstance().getBoolean("is4040"));
        assertEquals("door-2", SPUtils.getInstance().getPamars("door_ID"));

        // Removing the list saved under EQUIPMENT2K3K makes the next screen ask the server again,
        // which now reports eqSerial 5.
        SPUtils.getInstance().removePamars(GlobalUtils.EQUIPMENT2K3K);
        account.eqSerial = 5;
        AccessDoorActivity other = Robolectric.buildActivity(AccessDoorActivity.class).setup().get();
        await(other::isFinishing);
        assertEquals("不支持当前社区的门禁", ShadowToast.getTextOfLatestToast());

        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, "expired");
        AccessDoorActivity refused = Robolectric.buildActivity(AccessDoorActivity.class).setup().get();
        await(refused::isFinishing);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    }
}
