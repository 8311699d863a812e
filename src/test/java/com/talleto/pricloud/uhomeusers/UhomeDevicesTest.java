/*
 * Checks the video grid and the device management screens against the app server of UhomeTestBase,
 * after seeding equipment rows with equipment(...). The grid test checks which screen each row
 * opens, chosen by the row's plugin tag and type code. The list test adds a gateway through
 * AlertEquipmentActivity, filling its type fields through EquipmentPluginTypeActivity pickers. It
 * then edits and deletes that gateway, reading the server's stored equipment maps after each step.
 */
package com.talleto.pricloud.uhomeusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.videotalk.LocalShowVideo;
import com.talleto.smarthome.entity.Equipment;
import com.tutk.sample_iotcamera.LiveviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The video grid and the device management screens against the app server. */
public class UhomeDevicesTest extends UhomeTestBase {

    private static View row(AdapterView<?> list, int position) {
        // Asks the adapter for a new view at the position rather than a child of the list, so a
        // row exists without any layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(AdapterView<?> list, int position) {
        // The position doubles as the row id; performItemClick calls the list's item click
        // listener with that row.
        list.performItemClick(row(list, position), position, position);
    }

    /** Opens the picker the form started, taps a row and hands its answer back. */
    private static void pick(Activity form, int position) {
        // Takes the Intent the form started for a result and builds the picker from it. After a
        // row is tapped, the looper is idled so the picker can set its result. That result is then
        // delivered to the form as if the picker had finished.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(EquipmentPluginTypeActivity.class, started).setup().get();
        tap((AdapterView<?>) picker.findViewById(R.id.lv_equiment_type_list), position);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void videoGridShowsTheEquipmentsAndOpensTheScreenOfEach() throws Exception {
        // Five rows, one for each case the grid tells apart: type 33 with an empty tag, tag TC_F,
        // tag TCP, type 34 with a UID as user, and type 77.
        equipment("e1", "前门摄像机", "", "33", "127.0.0.1", 8080, 8888, "admin", "1");
        equipment("e2", "车库摄像机", "TC_F", "99", "127.0.0.1", 81, 8888, "admin", "1");
        equipment("e3", "U9终端", "TCP", "000000-A", "127.0.0.1", 9888, 9000, "u9", "1");
        equipment("e4", "云摄像机", "", "34", "无", 8888, 8888, "UID-1", "1");
        equipment("e5", "未知", "", "77", "127.0.0.1", 1, 1, "x", "1");
        VideoSurveillanceGridActivity grid = Robolectric.setupActivity(VideoSurveillanceGridActivity.class);
        AdapterView<?> gv = grid.findViewById(R.id.gv_video);
        await(() -> gv.getAdapter().getCount() == 5);
        // Rows keep insertion order: row 1 shows the second equipment's name.
        assertEquals("车库摄像机", ((TextView) row(gv, 1).findViewById(R.id.tv_video_surveillance)).getText().toString());

        tap(gv, 0);
        Intent onvif = shadowOf(grid).getNextStartedActivity();
        assertEquals(OnvifVideo.class.getName(), onvif.getComponent().getClassName());
        assertEquals(8080, ((EquipmentInfo) onvif.getSerializableExtra("equipInfo")).getPort());
        tap(gv, 1);
        assertEquals(EasynFVideoCamera.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        tap(gv, 2);
        Intent u9 = shadowOf(grid).getNextStartedActivity();
        assertEquals(LocalShowVideo.class.getName(), u9.getComponent().getClassName());
        // The TCP row opens LocalShowVideo with videoType 121.
        assertEquals(121, u9.getIntExtra("videoType", 0));
        tap(gv, 3);
        Intent p2p = shadowOf(grid).getNextStartedActivity();
        // The cloud camera's screen is checked by building it from the started Intent and seeing
        // that it stays open.
        assertFalse(Robolectric.buildActivity(LiveviewActivity.class, p2p).setup().get().isFinishing());
        tap(gv, 4);
        // The unrecognised type starts no screen and only shows a toast.
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("无法识别的设备"));
        grid.findViewById(R.id.ll_title_right).performClick();
        assertEquals(EquimentListActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceListAddsAU9GatewayThenEditsAndDeletesIt() throws Exception {
        equipment("e1", "车库摄像机", "TC_F", "99", "127.0.0.1", 81, 8888, "admin", "1");
        EquimentListActivity list = Robolectric.setupActivity(EquimentListActivity.class);
        AdapterView<?> lv = list.findViewById(R.id.lv_equiment_list);
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("F摄像机", ((TextView) row(lv, 0).findViewById(R.id.tv_equipment_type)).getText().toString());

        list.findViewById(R.id.ll_title_right).performClick();
        AlertEquipmentActivity form = Robolectric.buildActivity(AlertEquipmentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Saving without a name must be refused with a toast, leaving the form open.
        form.findViewById(R.id.btnAdd).performClick();
        assertTrue(ShadowToast.showedToast("设备名称不能为空"));
        ((EditText) form.findViewById(R.id.et_equipment_name)).setText("客厅主机");
        form.findViewById(R.id.rl_equipment_plugin_tag).performClick();
        // Plugin picker row 1 and type picker row 4 give the labels asserted below, and the saved
        // record carries tag TCP and type ID 4.
        pick(form, 1);
        form.findViewById(R.id.rl_equipment_type).performClick();
        pick(form, 4);
        assertEquals("U9(TCP)", ((TextView) form.findViewById(R.id.tv_equipment_plugin_type)).getText().toString());
        assertEquals("网关", ((TextView) form.findViewById(R.id.tv_equipment_type)).getText().toString());
        int[] fields = {R.id.et_equipment_ip, R.id.et_equipment_port1, R.id.et_equipment_port2, R.id.et_equipment_num, R.id.et_equipment_pwd};
        String[] values = {"127.0.0.2", "7800", "9000", "0000000000000101", "1234"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btnAdd).performClick();
        await(form::isFinishing);
        // Index 1, because the seeded camera is index 0.
        Map<String, String> added = account.equipments.get(1);
        // The server keeps the typed name under equipmentTerminal and the typed number under
        // equipmentName. 000000-A was never typed, so the add flow filled in that identifier.
        assertEquals("客厅主机|000000-A|TCP|4|127.0.0.2|0000000000000101", String.join("|", added.get("equipmentTerminal"),
                added.get("equipmentIdentify"), added.get("equipmentPluginTag"), added.get("equipmentTypeID"),
                added.get("equipmentIP"), added.get("equipmentName")));

        // Round-trips the stored map through Gson to get the Equipment the edit form reads from
        // its equipment extra; type 0 opens the form on this existing record.
        Equipment equipment = new Gson().fromJson(new Gson().toJson(added), Equipment.class);
        form = Robolectric.buildActivity(AlertEquipmentActivity.class, new Intent()
                .putExtra("type", 0).putExtra("equipment", equipment)).setup().get();
        assertEquals("网关", ((TextView) form.findViewById(R.id.tv_equipment_type)).getText().toString());
        ((EditText) form.findViewById(R.id.et_equipment_pwd)).setText("5678");
        form.findViewById(R.id.btnAdd).performClick();
        await(form::isFinishing);
        assertEquals("5678", account.equipments.get(1).get("equipmentPWD"));

        form = Robolectric.buildActivity(AlertEquipmentActivity.class, new Intent()
                .putExtra("type", 0).putExtra("equipment", equipment)).setup().get();
        // The title's right control deletes the record, leaving only the seeded camera on the
        // server.
        form.findViewById(R.id.ll_title_right).performClick();
        await(form::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功！"));
        assertEquals(1, account.equipments.size());
    }
}
