/*
 * Drives the app's smart-home screens under Robolectric against a HomeGatewayStandIn gateway that
 * setUp fills with a room, two devices and two scenes, and whose port it writes into the shared
 * Configs statics. Each test starts its screens through start, which records the controller so
 * that closeAll can take them down, either mid-test or from tearDown before the UHome service is
 * released and the gateway stopped. Work the screens do off the main thread is waited for with
 * await, which idles the main looper and sleeps in turns until a condition holds. texts, row and
 * toast read back what a user would see. Some tests change process-wide settings such as the
 * server.host property or WSConfig.DEFAULT_DOMAIN and put them back in finally blocks.
 */
package com.talleto.smarthome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.smartlinklib.SmartLinkManipulator;
import com.talleto.pricloud.R;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.activity.CtrlInfSceneActivity;
import com.talleto.smarthome.ui.activity.CtrlInfraredActivity;
import com.talleto.smarthome.ui.activity.EqLinkageActivity;
import com.talleto.smarthome.ui.activity.InfraredSearchActivity;
import com.talleto.smarthome.ui.activity.InfraredTVActivity;
import com.talleto.smarthome.ui.activity.InfraredTopBoxActivity;
import com.talleto.smarthome.ui.activity.PeripheralAddActivity;
import com.talleto.smarthome.ui.activity.TimeSceneActivity;
import com.talleto.smarthome.ui.activity.TimedTaskActivity;
import com.talleto.smarthome.ui.activity.WifiConnectionActivity;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ws.WSConfig;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HomeGatewayStandIn;
import standin.HttpStandIn;
import standin.RelayStandIn;

/** The smart home screens that work a home gateway over UDP, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeScreensTest {
    /**
     * Gateway id shared by the gateway object, the Infrared handed to the screens, and the
     * equipment name checked after registration.
     */
    static final String GW_ID = "A1B2C3D4E5F60718";
    /**
     * Controllers of every activity opened through start, in start order; closeAll takes each one
     * down and empties the list.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private HomeGatewayStandIn gateway;
    /**
     * Infrared passed to most screens in their intent, pointing at the gateway's host with the LAN
     * flag set.
     */
    private Infrared infrared;

    @Before
    public void setUp() throws Exception {
        // The port given here is 0; screens reach the gateway through gateway.port(), which setUp
        // copies into Configs.port below.
        gateway = new HomeGatewayStandIn("127.0.0.2", 0, GW_ID, "客厅网关", "1234");
        // Baseline content that tests add to before starting a screen: room 1, devices with ids 3
        // and 4 in that room, and scenes 1 and 2.
        gateway.rooms.put(1, "客厅");
        gateway.devices.add(new HomeGatewayStandIn.Device(3, 1, 6, "吊灯", 1, 0));
        gateway.devices.add(new HomeGatewayStandIn.Device(4, 1, 12, "红外探头", 1, 0));
        gateway.scenes.put(1, "回家");
        gateway.scenes.put(2, "离家");
        Application app = RuntimeEnvironment.getApplication();
        // The IR host manager is built only when none exists yet and is then kept across tests,
        // while the UHome service is made fresh for each test.
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(app);
        }
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(app, 0);
        Configs.password = "1234";
        // Screens read the gateway port from Configs, so it must be set before any screen starts.
        Configs.port = gateway.port();
        // Configs holds static lists shared by all screens; clearing them keeps keys, devices and
        // scenes loaded by an earlier test out of this test's waits.
        Configs.keyState.clear();
        Configs.mDevInfos.clear();
        Configs.scenes.clear();
        infrared = new Infrared();
        infrared.setGatewayID(GW_ID);
        infrared.setGatewayIP(gateway.host());
        infrared.setLan(true);
    }

    @After
    public void tearDown() {
        // Screens are destroyed first, while the service and the gateway they talk to are still
        // running.
        closeAll();
        Configs.mUHomeServiceImpl.release();
        gateway.stop();
    }

    @Test
    public void theLanSearchListsTheGatewayThatAnswersOnPort7800() throws Exception {
        // A second gateway on port 7800, separate from the one setUp builds, so the search has
        // exactly this one to find.
        HomeGatewayStandIn found = new HomeGatewayStandIn("127.0.0.2", 7800, "0011223344556677", "书房网关", "1234");
        String host = System.getProperty("server.host");
        // The search goes to server.host; the previous value is put back in finally.
        System.setProperty("server.host", "127.0.0.2");
        try {
            Activity screen = start(InfraredSearchActivity.class, new Intent());
            await(() -> texts(screen).contains("书房网关"));
            assertTrue(texts(screen).contains("127.0.0.2"));
            // An Infrared carrying only the gateway id is compared against the static list the
            // search filled.
            assertTrue(IRHostManager.udpInfrareds.contains(infrared("0011223344556677")));
            // a pull while no gateway answers empties the list and ends when the search times out
            found.stop();
            ListView list = screen.findViewById(R.id.listInfrared);
            pull(list);
            // The pull clears the list at once, and with the found gateway stopped nothing answers
            // to fill it again.
            await(() -> list.getAdapter().getCount() == 0);
            assertEquals(0, list.getCount());
            View header = ((ViewGroup) screen.findViewById(R.id.refreshable_view)).getChildAt(0);
            // The refresh header shows while the new search runs and is hidden once the search
            // times out with no answer.
            assertEquals(View.VISIBLE, header.getVisibility());
            await(() -> header.getVisibility() == View.GONE);
        } finally {
            System.setProperty("server.host", host);
            found.stop();
        }
    }

    @Test
    public void theInfraredHubListsDevicesAndRemotesOnTheLanAndThroughTheRelayAndSwitchesThem() throws Exception {
        gateway.remotes.add(new HomeGatewayStandIn.Remote(5, 2, "客厅电视"));
        // isCtrl false and the LAN Infrared from setUp, so the lists come straight from the
        // gateway's host.
        Activity lan = start(CtrlInfraredActivity.class, extras(infrared, false));
        await(() -> texts(lan).contains("客厅电视"));
        assertTrue(texts(lan).contains("吊灯"));
        assertTrue(!texts(lan).contains("红外探头")); // alarm sensors are not controlled here
        // The LAN screen is closed before the relay part so that only the relay screen is
        // listening.
        closeAll();

        // The relay forwards requests to the gateway registered with it; the app finds it through
        // WSConfig.DEFAULT_DOMAIN, restored in finally.
        RelayStandIn relay = new RelayStandIn("127.0.0.1", 9888);
        relay.register(gateway);
        String domain = WSConfig.DEFAULT_DOMAIN;
        WSConfig.DEFAULT_DOMAIN = "http://127.0.0.1:18080"; // the relay runs on the host of the web service
        try {
            // Unlike the setUp Infrared, this one has no IP and no LAN flag set, only the id, so
            // the screen has to reach the gateway through the relay.
            Infrared cloud = infrared(GW_ID);
            Activity remote = start(CtrlInfraredActivity.class, extras(cloud, false));
            await(() -> texts(remote).contains("客厅电视"));
            ListView list = remote.findViewById(R.id.listControldev);
            row(list, "吊灯").findViewById(R.id.imgControlSwitch).performClick();
            // The wait also requires the progress dialog to be closed, so the test does not end
            // while the switch request is still in flight.
            await(() -> gateway.devices.get(0).status == 100 && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            WSConfig.DEFAULT_DOMAIN = domain;
            relay.stop();
        }
    }

    @Test
    public void anAirConditionerConfirmedUnchangedKeepsItsTemperature() throws Exception {
        // A third device, index 2 in gateway.devices, built with 25 as its last value.
        gateway.devices.add(new HomeGatewayStandIn.Device(7, 1, 8, "空调", 1, 25));
        Activity screen = start(CtrlInfraredActivity.class, extras(infrared, false));
        await(() -> texts(screen).contains("空调"));
        ListView list = screen.findViewById(R.id.listControldev);
        // Clicking the row opens the confirm dialog for the device.
        shadowOf(list).performItemClick(list.getPositionForView(row(list, "空调")));
        HomeGatewayStandIn.Device air = gateway.devices.get(2);
        // The status is zeroed after the dialog opened, so the 25 asserted below can only come
        // from the value the dialog sends on confirm.
        air.status = 0;
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        await(() -> air.status != 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(25, air.status);
    }

    @Test
    public void infraredScenesAreListedAndStarted() throws Exception {
        // Scene 2 gets one step naming device 3 and the value 100, the status the light is
        // asserted to have after the scene runs.
        gateway.sequences.put(2, new ArrayList<>(Arrays.asList(new int[] {3, 0, 100, 0})));
        Activity screen = start(CtrlInfSceneActivity.class, extras(infrared, false));
        await(() -> texts(screen).contains("离家"));
        GridView grid = screen.findViewById(R.id.gridControlScene);
        // The second cell is scene 2, the one holding the step.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        await(() -> "操作成功".equals(toast()));
        assertEquals(100, gateway.devices.get(0).status);
    }

    @Test
    public void remoteKeysAreSentWhenLearnedAndLearnedOnTheGateway() throws Exception {
        // Key 62 belongs to remote 3 and is marked learned; the screen is ready once it has loaded
        // that key into Configs.keyState.
        gateway.keys.add(new HomeGatewayStandIn.Key(62, "开关", 0, 3));
        gateway.learned.add(62);
        // With isCtrl true a press sends its key; the TV screen below is started with false, where
        // a press learns the key on the gateway instead.
        Activity topBox = start(InfraredTopBoxActivity.class, extras(infrared, true));
        await(() -> Configs.keyState.contains(62));
        // ID1 maps to the learned key and is sent; ID2 has no learned key, so the screen refuses
        // it with a toast.
        topBox.findViewById(R.id.btnRemoteID1).performClick();
        await(() -> "控制成功".equals(toast()));
        topBox.findViewById(R.id.btnRemoteID2).performClick();
        await(() -> "该按键还没有学习".equals(toast()));

        Activity tv = start(InfraredTVActivity.class, extras(infrared, false));
        tv.findViewById(R.id.btnRemoteID2).performClick(); // 静音, key 0x25 of remote 2
        await(() -> "学习成功".equals(toast()));
        assertTrue(gateway.learned.contains(0x25));
        // Once learned, the button's background is created from R.drawable.mute.
        assertEquals(R.drawable.mute, shadowOf(tv.findViewById(R.id.btnRemoteID2).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aTimedTaskIsAddedUnderAnIdTheGatewayHasNotUsed() throws Exception {
        // Timer 1 is already in use on the gateway, so the new task has to be stored under id 2.
        gateway.timers.put(1, new int[] {1, 7, 30, 0, 0x3e, 1});
        Activity screen = start(TimedTaskActivity.class, extras(infrared, false));
        await(() -> texts(screen).contains("7:30") && texts(screen).contains("回家"));

        // right_rl opens the add dialog, whose picker, spinner and day boxes are filled in below.
        screen.findViewById(R.id.right_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(8);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(15);
        ((Spinner) dialog.findViewById(R.id.spScene)).setSelection(1);
        // One day box is ticked before confirm sends the task.
        dialog.findViewById(R.id.cbSunday).performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        await(() -> gateway.timers.size() == 2);
        // The task lands under id 2 and carries the 8 and 15 set on the picker.
        assertArrayEquals(new int[] {0, 8, 15, 0, 1, 2}, gateway.timers.get(2));
        await(() -> texts(screen).contains("8:15"));
        assertEquals("添加定时任务成功", toast());
    }

    @Test
    public void aPeripheralThatPairsIsListedAfterRegistration() throws Exception {
        // The device in pairing joins the gateway's devices once the screen asks it to pair,
        // taking the count from 2 to 3.
        gateway.pairing.add(new HomeGatewayStandIn.Device(7, 1, 15, "大门门磁", 1, 0));
        Activity screen = start(PeripheralAddActivity.class, extras(infrared, false));
        // The screen first lists the devices the gateway already has.
        await(() -> texts(screen).contains("红外探头"));
        screen.findViewById(R.id.right_rl).performClick();
        await(() -> texts(screen).contains("大门门磁"));
        assertEquals(3, gateway.devices.size());
    }

    @Test
    public void aSensorIsLinkedToAScene() throws Exception {
        Activity screen = start(EqLinkageActivity.class, extras(infrared, false));
        // The add dialog's spinners are filled from Configs, so both lists must be loaded before
        // it is opened.
        await(() -> Configs.mDevInfos.size() == 2 && Configs.scenes.size() == 2);
        screen.findViewById(R.id.right_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spDevName)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spSceneName)).setSelection(1);
        // Idling lets the spinners' selection callbacks run before confirm reads them.
        idle();
        dialog.findViewById(R.id.btnConfirm).performClick();
        await(() -> texts(screen).contains("红外探头") && texts(screen).contains("离家"));
        assertTrue(texts(screen).contains("触发"));
        // Linkage 1 names device 4 and scene 2, the second entry chosen in each spinner.
        assertArrayEquals(new int[] {4, 2, 2}, gateway.linkages.get(1));

        // a long press asks to delete the linkage and opens no edit dialog
        ListView list = screen.findViewById(R.id.listLinkage);
        // Touch 5 pixels below the top edge of the first row.
        int y = list.getChildAt(0).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Advancing the main looper past the long-press timeout lets the long press fire before
        // the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        // texts puts "|" after every text, hence the trailing separator.
        assertEquals("是否删除该联动？|", texts(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtView)));

        // a pull empties the list at once; the gateway, stopped here, would fill it again
        gateway.stop();
        pull(list);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getCount());
    }

    @Test
    public void aTimedTaskIsNotSetWhileTheGatewayHasNoScenes() throws Exception {
        gateway.scenes.clear();
        gateway.timers.put(1, new int[] {1, 7, 30, 0, 0x3e, 1});
        Activity screen = start(TimedTaskActivity.class, extras(infrared, false));
        await(() -> texts(screen).contains("7:30"));
        ListView list = screen.findViewById(R.id.listTimedTask);
        // The dialog is opened both ways: by clicking the existing task and through the add
        // button.
        for (Runnable open : new Runnable[] {() -> shadowOf(list).performItemClick(0), () -> screen.findViewById(R.id.right_rl).performClick()}) {
            open.run();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(R.id.btnConfirm).performClick();
            // With no scenes the confirm keeps the dialog open and sends nothing, so the gateway
            // still holds one timer.
            assertTrue(dialog.isShowing());
        }
        assertEquals(1, gateway.timers.size());
    }

    @Test
    public void theStepsOfATimedSceneLoadWhenSomeRemotesHaveNoKeys() throws Exception {
        Configs.keyState.clear();
        // Remote 6 gets one key, 150, which is marked learned.
        gateway.remotes.add(new HomeGatewayStandIn.Remote(6, 2, "风扇"));
        gateway.keys.add(new HomeGatewayStandIn.Key(150, "风扇", 0, 6));
        gateway.learned.add(150);
        gateway.sequences.put(1, new ArrayList<>(Arrays.asList(new int[] {3, 0, 100, 5})));
        Scene scene = new Scene();
        scene.setSceneID("1");
        // The scene to show is passed as a Scene extra holding only its id.
        Activity screen = start(TimeSceneActivity.class, extras(infrared, false).putExtra("scene", scene));
        // Each step reads as the device name, two spaces, then the state word.
        await(() -> texts(screen).contains("吊灯  打开"));
    }

    @Test
    public void theStepsOfATimedSceneAreLoadedDeletedAndSaved() throws Exception {
        // a gateway without infrared remotes: the steps are asked for straight after the devices
        gateway.sequences.put(1, new ArrayList<>(Arrays.asList(new int[] {3, 0, 100, 5})));
        Scene scene = new Scene();
        scene.setSceneID("1");
        scene.setSceneName("回家");
        Intent intent = extras(infrared, false).putExtra("scene", scene);
        Activity screen = start(TimeSceneActivity.class, intent);
        await(() -> texts(screen).contains("吊灯  打开"));
        // The title is taken from the scene name passed in the extra.
        assertEquals("回家", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());

        // The add button appends a step row with no device set, so the save below is refused.
        screen.findViewById(R.id.right_rl).performClick();
        idle();
        screen.findViewById(R.id.btnsave).performClick();
        assertEquals("列表中有未设置的设备", toast());

        ListView list = screen.findViewById(R.id.lvTimeScene);
        // The list now has two rows, the loaded step and the added one; each pass long-presses row
        // 0 and confirms its deletion.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(0).findViewById(R.id.btn_devName).performLongClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
            idle();
        }
        screen.findViewById(R.id.btnsave).performClick();
        await(() -> "保存成功".equals(toast()));
        // Saving an empty step list clears scene 1's sequence on the gateway.
        assertTrue(gateway.sequences.get(1).isEmpty());
    }

    @Test
    public void aNewGatewayIsPutOnTheWifiAndRegisteredWithTheServer() throws Exception {
        HttpStandIn server = HttpStandIn.shared();
        GlobalTools.URL = server.url();
        HttpStandIn.Account account = server.addAccount("13800000021", "secret");
        // The login token for the new account is stored where the app reads it, so the
        // registration call is authorised.
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi is shadowed as connected with SSID home-net, giving the screen a network to offer.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home-net");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        String host = System.getProperty("server.host");
        // server.host and SmartLinkManipulator.port aim the setup at the gateway; only server.host
        // is restored in finally.
        System.setProperty("server.host", gateway.host());
        SmartLinkManipulator.port = gateway.port();
        try {
            Activity screen = start(WifiConnectionActivity.class, new Intent().putExtra("wifi_type", 1));
            assertEquals("home-net", ((TextView) screen.findViewById(R.id.txtWifiName)).getText().toString());
            ((EditText) screen.findViewById(R.id.edtWifiPwd)).setText("wifi-pass");
            // Start sends the SSID and password to the gateway, which keeps them in gateway.wifi;
            // a dialog then reports the result.
            screen.findViewById(R.id.btnStart).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtView)).contains("网关已连接Wi-Fi"));
            assertArrayEquals(new String[] {"home-net", "wifi-pass"}, gateway.wifi);

            // Next registers the gateway with the account under its name, its id and type "4",
            // after which the screen finishes.
            screen.findViewById(R.id.btnNext).performClick();
            await(() -> !account.equipments.isEmpty());
            Map<String, String> added = account.equipments.get(0);
            assertEquals("客厅网关", added.get("equipmentTerminal"));
            assertEquals(GW_ID, added.get("equipmentName"));
            assertEquals("4", added.get("equipmentTypeID"));
            await(screen::isFinishing);
        } finally {
            System.setProperty("server.host", host);
        }
    }

    @Test
    public void withoutWifiTheGatewaySetupWarnsThatNoWifiIsAvailable() {
        // The static flag outlives each activity, so it is reset before this start, which is
        // expected to show the alert.
        WifiConnectionActivity.sIsNetworkAlertVisible = false;
        start(WifiConnectionActivity.class, new Intent().putExtra("wifi_type", 1));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtView)).contains("没有可用的Wi-Fi网络"));
    }

    private void closeAll() {
        for (ActivityController<?> controller : started) {
            // Pause, stop and destroy take each activity back down through the lifecycle that
            // setup went up.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    private Activity start(Class<? extends Activity> screen, Intent intent) {
        // setup takes the activity through create, start and resume before it is handed back.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static Intent extras(Infrared infrared, boolean isCtrl) {
        return new Intent().putExtra("infrared", infrared).putExtra("isCtrl", isCtrl);
    }

    private static Infrared infrared(String id) {
        Infrared infrared = new Infrared();
        infrared.setGatewayID(id);
        return infrared;
    }

    /**
     * Only rows currently laid out as children are searched; when none contains the text the test
     * fails.
     */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Every text the user sees on the screen, one after another. */
    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not visible adds nothing, nor do its children; each TextView's text is
     * followed by "|", so a row with two labels reads "a|b|".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the text view of the app's own toast layout; null before any toast has been shown.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    /** Pulls the list down from its top, as a user asks for a refresh. */
    private static void pull(View list) {
        // Down at y 10, a move to y 400 and up there: a 390-pixel drag from the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 400 rounds of idling and a 20 ms sleep, about eight seconds plus looper time, then
     * fails with "timed out" if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
