/*
 * Drives the smart home screens against the shared HTTP server: rooms and their devices, scenes,
 * adding and editing cameras, the room-or-list setting and alarm video playback. setUp adds an
 * account for each test, logs it in through Screens.login and puts a device info record under EQ01
 * that holds the scenes, rooms and sons lists themselves, so entries a test adds later are what
 * the screens load. host names EQ01 as its equipment and gives the terminal name shown in titles.
 * next takes the activity a click started and builds it from that intent. tearDown destroys every
 * screen opened through Screens.start.
 */
package com.talleto.smarthome;

import static com.talleto.smarthome.Screens.await;
import static com.talleto.smarthome.Screens.awaitToast;
import static com.talleto.smarthome.Screens.start;
import static com.talleto.smarthome.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.activity.CtrlDevForWebActivity;
import com.talleto.smarthome.ui.activity.CtrlRoomActivity;
import com.talleto.smarthome.ui.activity.CtrlSceneActivity;
import com.talleto.smarthome.ui.activity.IndividuationActivity;
import com.talleto.smarthome.ui.activity.PlayVideoActivity;
import com.talleto.smarthome.ui.activity.VideoAddModifyFActivity;
import com.talleto.smarthome.ui.until.Configs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.HttpStandIn;

/** The smart home screens that work through the app server: rooms, devices, scenes, cameras; and the settings. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeCloudTest {
    /**
     * A static counter gives each test in the run its own number: 13900001000 first, then
     * 13900001001 and so on.
     */
    private static int accounts;
    private HttpStandIn server;
    private HttpStandIn.Account account;
    /**
     * The equipment name EQ01 is the key of the device info; the terminal name appears in titles
     * such as "(客厅主机)房间".
     */
    private final Equipment host = new Equipment();
    private final List<Map<String, Object>> scenes = new ArrayList<>();
    private final List<Map<String, Object>> rooms = new ArrayList<>();
    private final List<Map<String, Object>> sons = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        account = server.addAccount("1390000" + (1000 + accounts++), "secret");
        Screens.login(server, account);
        // The map holds the field lists themselves rather than copies, so later additions are
        // visible to the server.
        Map<String, Object> device = new HashMap<>();
        device.put("CurListScene", scenes);
        device.put("CurListRoom", rooms);
        device.put("Cursondev", sons);
        account.devInfos.put("EQ01", device);
        host.setEquipmentName("EQ01");
        host.setEquipmentTerminal("客厅主机");
        // isPressRoom is static and the settings test changes it, so it is reset to room mode
        // before every test.
        Configs.isPressRoom = true;
    }

    @After
    public void tearDown() {
        Screens.destroyAll();
    }

    /**
     * Builds a map from alternating keys and values; an odd count would throw on the missing
     * value.
     */
    private static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private Map<String, Object> son(String opId, String room, int type, String name, int status) {
        // IDs follow the list size, so the first device gets 1; Status is the switch state or, for
        // an air conditioner, its set point.
        Map<String, Object> son = record("ID", sons.size() + 1, "op_DevID", "EQ01", "op_seatId", room, "op_deviceType", type,
                "operate_id", opId, "DevName", name, "Status", status);
        sons.add(son);
        return son;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Fails if the click started no activity or a different one, before the screen is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aRoomShowsItsDevicesWhichAreSwitchedAndSetThroughTheCloud() throws Exception {
        // Room s1 holds the light and the air conditioner and s2 holds a lamp, so the grid shows
        // two rooms and s1's list shows two devices.
        rooms.add(record("RDID", 1, "RD_DevID", "EQ01", "seatid", "s1", "seatname", "客厅"));
        rooms.add(record("RDID", 2, "RD_DevID", "EQ01", "seatid", "s2", "seatname", "卧室"));
        Map<String, Object> light = son("op-1", "s1", 6, "吊灯", 0);
        Map<String, Object> air = son("op-2", "s1", 8, "空调", 25);
        son("op-3", "s2", 6, "台灯", 0);
        CtrlRoomActivity roomScreen = start(CtrlRoomActivity.class, "equipment", host);
        GridView grid = roomScreen.findViewById(R.id.gridControlRoom);
        await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("(客厅主机)房间", text(roomScreen, R.id.txtTitle));

        shadowOf(grid).performItemClick(0);
        CtrlDevForWebActivity devices = next(roomScreen, CtrlDevForWebActivity.class);
        ListView list = devices.findViewById(R.id.listControldev);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgControlSwitch).performClick();
        // Status starts as the int 0 and becomes the string "100" once the server applies the
        // switch request for op-1.
        await(() -> "100".equals(light.get("Status")));
        assertEquals("op-1", server.last("/api/equipment/controlsondev").params.get("operateId"));

        // the air conditioner's dialog: Confirm without a change keeps the set point
        shadowOf(list).performItemClick(1);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        // Waiting for the string "25" rather than the int 25 that son put shows the server rewrote
        // the record.
        await(() -> "25".equals(air.get("Status")));
    }

    @Test
    public void aRoomListThatFailsToLoadFreesTheScreen() throws Exception {
        // The extra path makes the room list request fail; finally restores the static URL for the
        // tests that follow.
        GlobalTools.URL = server.url() + "/gone";
        try {
            start(CtrlRoomActivity.class, "equipment", host);
            // The loading dialog has to close even though the request failed.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            GlobalTools.URL = server.url();
        }
    }

    @Test
    public void scenesAreRunAndARoomWithoutDevicesSaysSo() throws Exception {
        scenes.add(record("SceneDevID", "EQ01", "SceneID", "7", "SceneName", "回家"));
        CtrlSceneActivity sceneScreen = start(CtrlSceneActivity.class, "equipment", host);
        GridView grid = sceneScreen.findViewById(R.id.gridControlScene);
        await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("(客厅主机)情景控制", text(sceneScreen, R.id.txtTitle));
        shadowOf(grid).performItemClick(0);
        // Running the scene shows the success prompt and sends the scene ID 7.
        awaitToast("控制成功");
        assertEquals("7", server.last("/api/equipment/controlscene").params.get("sceneId"));

        rooms.add(record("RDID", 1, "RD_DevID", "EQ01", "seatid", "s1", "seatname", "客厅"));
        // The room s1 has no devices because the only one is in s2, so the device screen shows its
        // empty-room prompt.
        son("op-3", "s2", 6, "台灯", 0);
        CtrlRoomActivity roomScreen = start(CtrlRoomActivity.class, "equipment", host);
        GridView roomGrid = roomScreen.findViewById(R.id.gridControlRoom);
        await(() -> roomGrid.getAdapter().getCount() == 1);
        shadowOf(roomGrid).performItemClick(0);
        CtrlDevForWebActivity devices = next(roomScreen, CtrlDevForWebActivity.class);
        awaitToast("房间内没有设备");
        // The top-right control opens the scene screen, which lists the one scene.
        devices.findViewById(R.id.right_rl).performClick();
        CtrlSceneActivity roomScenes = next(devices, CtrlSceneActivity.class);
        assertEquals(1, ((GridView) roomScenes.findViewById(R.id.gridControlScene)).getAdapter().getCount());
    }

    @Test
    public void aCameraIsAddedChangedAndDeletedFromTheFamilyTab() throws Exception {
        // A null equipment opens the screen in add mode.
        VideoAddModifyFActivity add = start(VideoAddModifyFActivity.class, "equipment", null);
        assertEquals("添加摄像机", text(add, R.id.txtTitle));
        // Confirming with no name is refused with a prompt asking for the device name.
        add.findViewById(R.id.btnConfirm).performClick();
        awaitToast("请输入设备名称");
        ((EditText) add.findViewById(R.id.edtVideoName)).setText("门口");
        ((EditText) add.findViewById(R.id.edtVideoUID)).setText("UID-1");
        ((EditText) add.findViewById(R.id.edtVideoPwd)).setText("8888");
        add.findViewById(R.id.btnConfirm).performClick();
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The name field becomes equipmentTerminal and the UID becomes equipmentName, saved with
        // type "1" and identify "34".
        Map<String, String> camera = account.equipments.get(0);
        assertEquals(Arrays.asList("门口", "UID-1", "8888", "1", "34"), Arrays.asList(camera.get("equipmentTerminal"),
                camera.get("equipmentName"), camera.get("equipmentPWD"), camera.get("equipmentTypeID"),
                camera.get("equipmentIdentify")));

        // Edit and delete find the camera by its server ID; only the name is filled in here.
        Equipment record = new Equipment();
        record.setEquipmentID(camera.get("equipmentID"));
        record.setEquipmentTerminal("门口");
        VideoAddModifyFActivity edit = start(VideoAddModifyFActivity.class, "equipment", record);
        // Edit mode fills the name field from the record passed in.
        assertEquals("门口", text(edit, R.id.edtVideoName));
        ((EditText) edit.findViewById(R.id.edtVideoUID)).setText("UID-2");
        ((EditText) edit.findViewById(R.id.edtVideoPwd)).setText("9999");
        edit.findViewById(R.id.btnConfirm).performClick();
        awaitToast("修改成功");
        assertEquals("UID-2", account.equipments.get(0).get("equipmentName"));

        VideoAddModifyFActivity delete = start(VideoAddModifyFActivity.class, "equipment", record);
        delete.findViewById(R.id.btnDelete).performClick();
        // Deleting needs a confirm in the dialog before the server removes the record.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        awaitToast("删除成功");
        assertTrue(account.equipments.isEmpty());
    }

    @Test
    public void theChoiceOfRoomsOrListIsKept() {
        // With no extras the screen shows room mode, matching isPressRoom set in setUp.
        IndividuationActivity screen = start(IndividuationActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.RBtnPressRoom)).isChecked());
        ((RadioButton) screen.findViewById(R.id.RBtnByList)).setChecked(true);
        assertEquals(false, Configs.isPressRoom);
        // The static flag is set back to true, yet the reopened screen still shows list mode and
        // sets the flag to false again, so the choice is kept outside Configs.isPressRoom.
        Configs.isPressRoom = true;
        screen = start(IndividuationActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.RBtnByList)).isChecked());
        assertEquals(false, Configs.isPressRoom);
    }

    @Test
    public void theAlarmVideoPlaysAndATapShowsItsControls() {
        String url = server.url() + "/video/1.mp4";
        // A 65000 ms length is registered for the URL, so the controls show 65 s as "00:01:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        PlayVideoActivity player = start(PlayVideoActivity.class, "videoUrl", url);
        SurfaceView surface = player.findViewById(R.id.surfaceview_1);
        // Robolectric creates no real surface, so each callback's surfaceCreated is called by hand
        // to start the player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // A touch on the root layout opens the controls as a popup window, which is found through
        // the application shadow.
        player.findViewById(R.id.root_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("影片长度：00:01:05", ((TextView) controls.findViewById(R.id.alltime)).getText().toString());
        controls.findViewById(R.id.btnExit).performClick();
        assertTrue(player.isFinishing());
    }
}
