package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cymenia.cloudparking.ui.activity.CPCarEditActivity;
import com.cymenia.cloudparking.ui.activity.CPCarListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.HttpStandIn;

public class CPCarTest extends CPTestBase {

    /**
     * Starts from one audited car c1 on the house and waits until its plate shows split as region
     * "粤" and number "B11111".
     */
    private CPCarListActivity carList() throws Exception {
        account.cars.add(HttpStandIn.map("ID", "c1", "CarNo", "粤B11111", "H_ID", account.houseId, "LockState", false, "IsAudit", true));
        CPCarListActivity cars = start(CPCarListActivity.class, new Intent());
        await(() -> shown(cars).contains("我的车辆\n添加\n粤\nB11111\n"));
        return cars;
    }

    /**
     * Opens the edit screen with the given intent, fills region and plate and taps save. It
     * returns without waiting, so callers await finishing themselves.
     */
    private static CPCarEditActivity save(Intent open, String region, String plate) {
        CPCarEditActivity edit = start(CPCarEditActivity.class, open);
        ((EditText) edit.findViewById(R.id.edt_car_reg_code)).setText(region);
        ((EditText) edit.findViewById(R.id.edt_car_number_plate)).setText(plate);
        edit.findViewById(R.id.btn_topBar_right).performClick();
        return edit;
    }

    @Test
    public void aCarIsAddedWithItsPlateInCapitalsAndAnotherEdited() throws Exception {
        CPCarListActivity cars = carList();
        cars.findViewById(R.id.btn_topBar_right).performClick();
        Intent add = shadowOf(cars).getNextStartedActivity();
        CPCarEditActivity edit = save(add, "粤", "");
        // An empty plate is refused locally and the screen stays open.
        assertEquals("请输入完整车牌", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // The same add intent is reused; "b22222" is stored as "粤B22222", the second car at index
        // 1.
        CPCarEditActivity added = save(add, "粤", "b22222");
        await(added::isFinishing);
        assertEquals(200, shadowOf(added).getResultCode());
        assertEquals("粤B22222", account.cars.get(1).get("CarNo"));

        cars.findViewById(R.id.btn_car_edit).performClick();
        Intent open = shadowOf(cars).getNextStartedActivity();
        // Opened once only to check the prefilled plate; save then opens a fresh screen with the
        // same intent.
        assertTrue(shown(start(CPCarEditActivity.class, open)).contains("编辑车辆\n保存\n粤\nB11111\n"));
        CPCarEditActivity edited = save(open, "粤", "B33333");
        await(edited::isFinishing);
        // The edit screen was built on its own, so its result is handed to the list by hand to
        // make it reload.
        shadowOf(cars).receiveResult(open, 200, null);
        // The edited car now shows first and the added car after it.
        await(() -> shown(cars).contains("粤\nB33333\n锁\n编辑\n删除\n粤\nB22222\n"));
    }

    @Test
    public void aCarIsLockedAndDeleted() throws Exception {
        CPCarListActivity cars = carList();
        cars.findViewById(R.id.btn_car_lock).performClick();
        await(() -> "锁车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, account.cars.get(0).get("LockState"));
        // The icon changes only after the server answer lands, so it is awaited as a background
        // resource.
        await(() -> shadowOf(cars.findViewById(R.id.btn_car_lock).getBackground()).getCreatedFromResId() == R.drawable.ic_lock);

        cars.findViewById(R.id.btn_car_del).performClick();
        await(() -> "暂无车辆".equals(ShadowToast.getTextOfLatestToast()));
        // The car is removed on the server, and the list shows the empty toast.
        assertTrue(account.cars.isEmpty());
        assertFalse(shown(cars).contains("B11111"));
    }
}
