/*
 * Checks the smart home equipment screens against the shared HttpStandIn. setUp makes a fresh
 * account, points GlobalTools.URL at the server and saves that account's token; each test then
 * builds one screen with Robolectric, types into it, clicks and waits. Results are read from the
 * account's equipments maps, the latest toast and the intents the screen started. The await helper
 * at the end polls a condition while running the main looper.
 */
package com.talleto.smarthome.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.smarthome.entity.AlarmRecord;
import com.talleto.smarthome.entity.Equipment;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;

/** The smart home screens that keep the user's equipments on the app server, the camera and the alarm details. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeEquipmentScreensTest {
    /**
     * Replaced in setUp before each test; the tests assert on its equipments list of string maps.
     */
    private HttpStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        HttpStandIn server = HttpStandIn.shared();
        // Both the URL and the token are set before any screen is built below.
        GlobalTools.URL = server.url();
        account = server.addAccount("13800000031", "secret");
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
    }

    @Test
    public void theAddGuideLeadsToTheInfraredAndTheTerminalFlows() {
        Activity guide = Robolectric.buildActivity(EqAddGuideActivity.class).setup().get();
        guide.findViewById(R.id.btnIntelligentTerminal).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(EqAddModifyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().containsKey("equipment"));
        // With containsKey, this requires the equipment key to be present and null, not merely
        // absent.
        assertNull(next.getExtras().getSerializable("equipment"));
        // The intent from the first click was already taken off the queue, so this reads the
        // infrared one.
        guide.findViewById(R.id.btnInfrared).performClick();
        assertEquals(InfraredAddActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTerminalIsAddedAndThenRenamedOnTheServer() throws Exception {
        Activity add = Robolectric.buildActivity(EqAddModifyActivity.class, new Intent().putExtra("equipment", (Equipment) null)).setup().get();
        // Every field is empty here, so the name check stops the save with its toast and nothing
        // reaches equipments; get(0) below is therefore the filled record.
        add.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入设备名称", toast());
        type(add, R.id.edtShebeiname, "客厅终端");
        type(add, R.id.edtShebeiIP, "192.0.2.8");
        type(add, R.id.edtVideoPort, "8800");
        type(add, R.id.edtDevid, "U9-0001");
        type(add, R.id.edtShebeipwd, "1234");
        add.findViewById(R.id.btnConfirm).performClick();
        await(add::isFinishing);
        assertEquals("添加成功", toast());
        Map<String, String> added = account.equipments.get(0);
        assertEquals("客厅终端", added.get("equipmentTerminal"));
        assertEquals("8800", added.get("equipmentPort1"));
        // A terminal added here is stored with type ID 3, and the port field lands in
        // equipmentPort1.
        assertEquals("3", added.get("equipmentTypeID"));

        // The modify screen gets an Equipment rebuilt from the stored map, so edtDevid shows its
        // equipmentName.
        Equipment terminal = equipment(added);
        Activity modify = Robolectric.buildActivity(EqAddModifyActivity.class, new Intent().putExtra("equipment", terminal)).setup().get();
        assertEquals("U9-0001", ((EditText) modify.findViewById(R.id.edtDevid)).getText().toString());
        type(modify, R.id.edtShebeiname, "主卧终端");
        modify.findViewById(R.id.btnConfirm).performClick();
        await(modify::isFinishing);
        assertEquals("修改成功", toast());
        // Still index 0 after the rename: had a second record been appended, index 0 would still
        // read 客厅终端.
        assertEquals("主卧终端", account.equipments.get(0).get("equipmentTerminal"));
    }

    @Test
    public void anInfraredGatewayIsRenamedAndDeleted() throws Exception {
        // Put straight into the account without IP, port or password, so equipment() leaves those
        // three null.
        Map<String, String> record = new HashMap<>();
        record.put("equipmentID", "ir-1");
        record.put("equipmentTerminal", "客厅网关");
        record.put("equipmentName", "A1B2C3D4E5F60718");
        record.put("equipmentTypeID", "4");
        account.equipments.add(record);
        Activity screen = Robolectric.buildActivity(InfraredModifyActivity.class, new Intent().putExtra("equipment", equipment(record))).setup().get();
        assertEquals("A1B2C3D4E5F60718", ((TextView) screen.findViewById(R.id.txtDevid)).getText().toString());
        type(screen, R.id.edtDevName, "书房网关");
        screen.findViewById(R.id.btnConfirm).performClick();
        await(screen::isFinishing);
        // The map built above is read again, so this passes only if the rename changes that same
        // map.
        assertEquals("书房网关", record.get("equipmentTerminal"));
        assertEquals(EqManageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.btnDelete).performClick();
        // Delete asks first in a dialog; the request goes out from the dialog's own btnConfirm.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        await(() -> account.equipments.isEmpty() && "删除成功".equals(toast()));
    }

    @Test
    public void theLiveViewShowsTheCameraAndTurnsItsPicture() throws Exception {
        // Registered before the screen is built, with the same password as the Equipment below.
        Camera.devices.put("P2P-UID-0001", "cam-pwd");
        Equipment camera = new Equipment();
        camera.setEquipmentTerminal("门口摄像机");
        camera.setEquipmentName("P2P-UID-0001");
        camera.setEquipmentPWD("cam-pwd");
        ActivityController<LiveviewActivity> controller = Robolectric.buildActivity(LiveviewActivity.class, new Intent().putExtra("H3P2P", camera)).setup();
        LiveviewActivity screen = controller.get();
        Monitor monitor = screen.findViewById(R.id.monitor);
        // Waits until the monitor holds a BitmapDrawable; the progress dialog is expected closed
        // by then.
        await(() -> monitor.getDrawable() instanceof BitmapDrawable);
        assertFalse(screen.progressDialog.isShowing());
        // Order is checked here: 810 then 802 come first, so the up-down press adds the third
        // entry, 880 with 1 in byte 4.
        assertEquals(810, screen.camera.ioCtrls.get(0)[0]);
        assertEquals(802, screen.camera.ioCtrls.get(1)[0]);
        screen.findViewById(R.id.btnAdjustUpDown).performClick();
        Object[] flip = screen.camera.ioCtrls.get(2);
        assertEquals(880, flip[0]);
        assertEquals(1, ((byte[]) flip[1])[4]);
        // Takes the activity through pause, stop and destroy, so its teardown runs within the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void anAlarmShowsWhereAndWhenWithItsPicturesAndVideo() {
        AlarmRecord alarm = new AlarmRecord();
        alarm.setLogRoomAddress("客厅");
        alarm.setLogDevName("大门门磁");
        alarm.setLogDateTime("2024-05-01 08:00");
        alarm.setLogPhoneNo("13800000003");
        alarm.setLogMessage("门磁报警");
        alarm.setLogPicturePath(new String[] {"http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg"});
        alarm.setLogVideoPath("http://127.0.0.1:1/alarm.mp4");
        Activity screen = Robolectric.buildActivity(SecurityAlarmDetailsActivity.class, new Intent().putExtra("alarmRecord", alarm)).setup().get();
        assertEquals("房间名称：客厅", ((TextView) screen.findViewById(R.id.txt_alarm_record_room)).getText().toString());
        assertEquals("报警时间：2024-05-01 08:00", ((TextView) screen.findViewById(R.id.txt_alarm_record_time)).getText().toString());
        LinearLayout pictures = screen.findViewById(R.id.ll_alarm_record_pic);
        // One child per picture path: the two URLs give two children.
        assertEquals(2, pictures.getChildCount());
        assertTrue(pictures.getChildAt(0) instanceof ImageView);
        screen.findViewById(R.id.img_alarm_record_video).performClick();
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/alarm.mp4", video.getStringExtra("videoUrl"));
    }

    /**
     * Copies six keys into an Equipment; a key the map lacks gives null, and equipmentTypeID is
     * not copied.
     */
    private static Equipment equipment(Map<String, String> record) {
        Equipment e = new Equipment();
        e.setEquipmentID(record.get("equipmentID"));
        e.setEquipmentTerminal(record.get("equipmentTerminal"));
        e.setEquipmentName(record.get("equipmentName"));
        e.setEquipmentIP(record.get("equipmentIP"));
        e.setEquipmentPort1(record.get("equipmentPort1"));
        e.setEquipmentPWD(record.get("equipmentPWD"));
        return e;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Null when no toast has shown yet; otherwise the text of txt_toast inside the latest
        // toast's view.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    /**
     * Polls up to 400 rounds of about 20 ms each, some 8 seconds; the final assert checks once
     * more, so a condition met after the last round still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Posted callbacks on the main thread run only when the looper is idled here; the
            // sleep gives other threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
