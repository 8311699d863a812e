/*
 * Checks the one-key door shortcut screen, which lists doors from data cached in SPUtils before it
 * opens. Each test seeds that cache, opens the activity, and clicks a row's unlock or video
 * control. It then checks the request recorded by DoorTestBase's server, the latest toast, or the
 * started Intent. When no doors are cached, the screen finishes during setup and shows a toast.
 */
package com.talleto.pricloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.talleto.pricloud.R;
import com.velravan.entity.GlobalHouse;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EquipmentVideoOneKeyActivityTest extends DoorTestBase {

    private ListView open(EquipmentVideoOneKeyActivity[] screen) {
        // The one-element array hands the activity back to the caller, which reads the Intents it
        // started.
        screen[0] = Robolectric.setupActivity(EquipmentVideoOneKeyActivity.class);
        ListView list = screen[0].findViewById(R.id.lv_onekey);
        // populateItems makes the ListView create its rows, so getChildAt returns them without a
        // layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void theShortcutListsTheCachedDoorsToUnlockOrCall() throws Exception {
        GlobalHouse house = new GlobalHouse();
        house.setID(account.houseId);
        // A house with the account's ID is saved next to the door cache before the screen opens.
        SPUtils.getInstance().saveHouse(SPUtils.getInstance().serialize(house));
        SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT, DOORS);
        EquipmentVideoOneKeyActivity[] a = new EquipmentVideoOneKeyActivity[1];
        ListView list = open(a);
        assertEquals("1号门", ((TextView) list.getChildAt(0).findViewById(R.id.item_guarddd_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ll_u9_unlock).performClick();
        await(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        // The unlock click for this door kind posts to the publish endpoint, with the door ID as
        // the channel.
        assertEquals("door-1", server.last("/MobileApi/Publisher/Publish").params.get("channel"));
        // onWifi runs before the video click, so the call path is exercised with a Wi-Fi
        // connection present.
        onWifi();
        list.getChildAt(0).findViewById(R.id.ll_u9_video).performClick();
        Intent call = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the door's talk client, not its door ID.
        assertEquals("talk-1", call.getStringExtra("call_client"));
    }

    @Test
    public void doors2K3KUnlockAndNoCachedDoorsClose() throws Exception {
        SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT2K3K, "[{\"ID\":\"door-2\",\"Name\":\"2号门\"}]");
        EquipmentVideoOneKeyActivity[] a = new EquipmentVideoOneKeyActivity[1];
        ListView list = open(a);
        list.getChildAt(0).findViewById(R.id.ll_u9_unlock).performClick();
        await(() -> "开锁成功! ".equals(ShadowToast.getTextOfLatestToast()));
        // Doors from the 2K3K cache unlock through a different endpoint, which takes the door ID
        // as eqId.
        assertEquals("door-2", server.last("/mobile/UnLockEquipment").params.get("eqId"));

        // Removing the 2K3K cache leaves no doors, so the rebuilt screen must finish during setup
        // and show a toast.
        SPUtils.getInstance().removePamars(GlobalUtils.EQUIPMENT2K3K);
        assertTrue(Robolectric.setupActivity(EquipmentVideoOneKeyActivity.class).isFinishing());
        assertEquals("门口机列表为空! ", ShadowToast.getTextOfLatestToast());
    }
}
