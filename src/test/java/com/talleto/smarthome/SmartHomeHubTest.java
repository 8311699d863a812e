/*
 * Drives the hub screens under Robolectric against a shared local HTTP server and a local UDP
 * gateway. setUp creates a new account on the server, logs in through Screens.login and gives the
 * account three equipment records, all at 127.0.0.2. Each test starts a screen, waits on its
 * adapter or a toast, clicks, and checks the next started activity and its extras through next.
 * Tests that need the gateway on the LAN call lanGateway first, which repeats the search and sets
 * the static Configs state the screens read. tearDown destroys the screens, restores the
 * server.host property and stops the gateway.
 */
package com.talleto.smarthome;

import static com.talleto.smarthome.Screens.await;
import static com.talleto.smarthome.Screens.awaitToast;
import static com.talleto.smarthome.Screens.start;
import static com.talleto.smarthome.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.smarthome.entity.AlarmRecord;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.ui.activity.CtrlHostActivity;
import com.talleto.smarthome.ui.activity.CtrlInfraredActivity;
import com.talleto.smarthome.ui.activity.CtrlRoomActivity;
import com.talleto.smarthome.ui.activity.EqManageActivity;
import com.talleto.smarthome.ui.activity.InfraredAddActivity;
import com.talleto.smarthome.ui.activity.InfraredCustom1Activity;
import com.talleto.smarthome.ui.activity.InfraredEditorActivity;
import com.talleto.smarthome.ui.activity.SceneEditActivity;
import com.talleto.smarthome.ui.activity.SecurityAlarmActivity;
import com.talleto.smarthome.ui.activity.SecurityAlarmDetailsActivity;
import com.talleto.smarthome.ui.activity.TimeSceneActivity;
import com.talleto.smarthome.ui.activity.WifiConnectionActivity;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.HomeGatewayStandIn;
import standin.HttpStandIn;

/** The smart home hub and what it leads to: the hosts, their management, the remote editor, scenes, alarms. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeHubTest {
    static final String GW_ID = "C1C2C3C4C5C60718";
    /**
     * Grows with every account made in the run, so setUp never registers the same user name on the
     * server twice.
     */
    private static int accounts;
    private HomeGatewayStandIn gateway;
    private HttpStandIn server;
    private HttpStandIn.Account account;
    /** server.host as the run set it, put back after each test. */
    private String host;

    @Before
    public void setUp() throws Exception {
        host = System.getProperty("server.host");
        gateway = new HomeGatewayStandIn("127.0.0.2", 0, GW_ID, "客厅网关", "4321");
        server = HttpStandIn.shared();
        account = server.addAccount("1370000" + (1000 + accounts++), "secret");
        Screens.login(server, account);
        // The helper takes ID, type, name, terminal and password in that order, so the gateway or
        // device ID passed third becomes equipmentName; the type 4 record with GW_ID and "4321"
        // matches the gateway started above.
        account.equipments.add(equipment("e1", 4, GW_ID, "红外主机", "4321"));
        account.equipments.add(equipment("e2", 2, "EQ01", "客厅主机", ""));
        account.equipments.add(equipment("e3", 1, "UID-1", "门口", "8888"));
        // keyState is static, so entries left by an earlier test are dropped here.
        Configs.keyState.clear();
    }

    @After
    public void tearDown() {
        Screens.destroyAll();
        // Puts back the value read in setUp, because the first hub test points server.host at
        // 127.0.0.2.
        System.setProperty("server.host", host);
        gateway.stop();
    }

    private static Map<String, String> equipment(String id, int type, String name, String terminal, String pwd) {
        Map<String, String> e = new HashMap<>();
        e.put("equipmentID", id);
        e.put("equipmentTypeID", String.valueOf(type));
        e.put("equipmentName", name);
        e.put("equipmentTerminal", terminal);
        e.put("equipmentPWD", pwd);
        e.put("equipmentIP", "127.0.0.2");
        return e;
    }

    private static Intent next(Activity from, Class<?> screen) {
        // Robolectric hands out each started intent once, so each call checks and consumes the
        // next one, and calls must come in the order of the clicks that started the activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The gateway on the LAN as the hub's search finds it, with the password of its cloud record. */
    private Infrared lanGateway() throws InterruptedException {
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(RuntimeEnvironment.getApplication());
        }
        // A fresh service on each call; the search answer sets Configs.port, and await polls for
        // it before findInfrared is asked for the record.
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(RuntimeEnvironment.getApplication(), 0);
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), new UDPProtocol().searchEquipment());
        await(() -> Configs.port == gateway.port());
        Configs.password = "4321";
        Infrared infrared = Configs.mIRHostManager.findInfrared(GW_ID);
        infrared.setLan(true);
        return infrared;
    }

    @Test
    public void theHubShowsTheHostsFindsTheGatewayOnTheLanAndOpensEach() throws Exception {
        // the hub's LAN search goes to server.host, port 7800
        gateway.stop();
        // The gateway is restarted on port 7800 and server.host is pointed at its address, so the
        // hub's own search reaches it.
        gateway = new HomeGatewayStandIn("127.0.0.2", 7800, GW_ID, "客厅网关", "4321");
        System.setProperty("server.host", "127.0.0.2");
        account.equipments.add(equipment("e4", 4, "D1D2D3D4D5D60718", "卧室主机", "1234"));
        CtrlHostActivity hub = start(CtrlHostActivity.class);
        GridView grid = hub.findViewById(R.id.gridControlDev);
        // The clicks wait until the grid shows three tiles and the search answer has set
        // Configs.port to 7800.
        await(() -> grid.getAdapter().getCount() == 3 && Configs.port == 7800);

        // Clicking tile 0 copies the record's password into Configs.password before the infrared
        // screen opens with the LAN record.
        shadowOf(grid).performItemClick(0);
        assertEquals("4321", Configs.password);
        Infrared infrared = (Infrared) next(hub, CtrlInfraredActivity.class).getSerializableExtra("infrared");
        assertTrue(infrared.isLan());
        assertEquals("127.0.0.2", infrared.getGatewayIP());
        shadowOf(grid).performItemClick(1);
        assertEquals("EQ01", ((Equipment) next(hub, CtrlRoomActivity.class).getSerializableExtra("equipment")).getEquipmentName());

        // The title bar's right button opens a popup whose content is a ListView; its first entry
        // leads to equipment management.
        hub.findViewById(R.id.right_rl).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(0);
        next(hub, EqManageActivity.class);
    }

    @Test
    public void equipmentManagementOpensTheEditorOfAGatewayOnTheLanWhichClearsARemote() throws Exception {
        lanGateway();
        gateway.keys.add(new HomeGatewayStandIn.Key(150, "风扇", 0, 6));
        gateway.learned.add(150);
        account.equipments.add(equipment("e4", 4, "D1D2D3D4D5D60718", "卧室主机", "1234"));
        EqManageActivity manage = start(EqManageActivity.class);
        ListView list = manage.findViewById(R.id.listEquipment);
        // Four rows: the three setUp records and e4, which no gateway in this test answers for, so
        // its editor button gives the not-on-LAN toast while row 0 opens the editor.
        await(() -> list.getAdapter().getCount() == 4);
        // getView builds a fresh row, and a click on its editor button still runs the adapter's
        // handler for that position.
        list.getAdapter().getView(3, null, list).findViewById(R.id.ll_devEditor).performClick();
        assertEquals("该主机不在局域网内", ShadowToast.getTextOfLatestToast());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_devEditor).performClick();
        Intent intent = next(manage, InfraredEditorActivity.class);
        assertTrue(((Infrared) intent.getSerializableExtra("infrared")).isLan());

        // The editor is built from the intent the click produced, so it gets the same LAN record.
        InfraredEditorActivity editor = Robolectric.buildActivity(InfraredEditorActivity.class, intent).setup().get();
        GridView tiles = editor.findViewById(R.id.gridInfraredEditior);
        // Tile 7 opens custom remote 1 without isCtrl, the learning mode; tile 8 is custom remote
        // 2, whose long click asks whether to clear it.
        shadowOf(tiles).performItemClick(7);
        assertFalse(next(editor, InfraredCustom1Activity.class).hasExtra("isCtrl"));
        AdapterView.OnItemLongClickListener longClick = tiles.getOnItemLongClickListener();
        // The listener is called directly with position and id 8, and no view is passed.
        longClick.onItemLongClick(tiles, null, 8, 8);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否清除自定义2按键？", ((android.widget.TextView) confirm.findViewById(R.id.txtView)).getText().toString());
        // Confirming sends the clear to the gateway, so key 150, learned before the editor opened,
        // is gone once the success toast shows.
        confirm.findViewById(R.id.btnConfirm).performClick();
        awaitToast("清除成功");
        assertFalse(gateway.learned.contains(150));
    }

    @Test
    public void gatewayScenesAreListedAddedRenamedAndDeleted() throws Exception {
        for (int i = 1; i <= 5; i++) {
            gateway.scenes.put(i, "情景" + i);
        }
        SceneEditActivity screen = start(SceneEditActivity.class, "infrared", lanGateway());
        ListView list = screen.findViewById(R.id.listScene);
        await(() -> list.getAdapter().getCount() == 5);

        screen.findViewById(R.id.right_rl).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtName)).setText("影院");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        awaitToast("添加成功");
        // The new scene gets ID 6, the next one after the five that were already on the gateway.
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals("影院", gateway.scenes.get(6));

        // Row 0 is scene 1 and row 4 is scene 5, so the list follows the gateway's ID order.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnModify).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edtName)).setText("回家");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        awaitToast("修改成功");
        assertEquals("回家", gateway.scenes.get(1));

        list.getAdapter().getView(4, null, list).findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        awaitToast("删除成功");
        assertFalse(gateway.scenes.containsKey(5));
        await(() -> list.getAdapter().getCount() == 5);

        // After the delete, row 0 still carries the renamed scene 1 into TimeSceneActivity.
        shadowOf(list).performItemClick(0);
        assertEquals("回家", ((Scene) next(screen, TimeSceneActivity.class).getSerializableExtra("scene")).getSceneName());
    }

    @Test
    public void alarmsOfTheHomeComeOverSoapAndOpenTheirDetails() throws Exception {
        // SmartHomeSoapTest.alarm builds the record with a picture URL on this server; the row
        // text and the device name checked below come from it.
        account.alarms.add(SmartHomeSoapTest.alarm("2024-05-06T07:08:09", server.url() + "/pic/1.jpg"));

        SecurityAlarmActivity alarms = start(SecurityAlarmActivity.class);
        ListView list = alarms.findViewById(R.id.listAlarm);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("门被打开", ((android.widget.TextView) row.findViewById(R.id.txtAlarmMsg)).getText().toString());
        shadowOf(list).performItemClick(0);
        AlarmRecord record = (AlarmRecord) next(alarms, SecurityAlarmDetailsActivity.class).getSerializableExtra("alarmRecord");
        assertEquals("门磁", record.getLogDevName());
    }

    @Test
    public void addingAnInfraredGatewayAnswersThePageThatAskedForIt() {
        InfraredAddActivity add = start(InfraredAddActivity.class);
        // Next opens WifiConnectionActivity with wifi_type 1, and finishing the add screen returns
        // RESULT_OK to the screen that started it.
        add.findViewById(R.id.btnNext).performClick();
        assertEquals(1, next(add, WifiConnectionActivity.class).getIntExtra("wifi_type", 0));
        add.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
