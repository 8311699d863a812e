/*
 * Drives the camera screens against the shared HttpStandIn. Each test adds an account under its
 * own phone number, logs in through Screens, starts a screen, then checks what it shows, which
 * intent it starts and, for the live view, which control commands its button presses leave on the
 * camera. The first test goes from the grid to the live view and the add menu; the second adds a
 * camera and waits for the return to the list.
 */
package com.talleto.smarthome;

import static com.talleto.smarthome.Screens.await;
import static com.talleto.smarthome.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.ui.activity.LiveviewActivity;
import com.talleto.smarthome.ui.activity.VideoAddModifyActivity;
import com.talleto.smarthome.ui.activity.VideoSurActivity;
import com.tutk.IOTC.Camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.HttpStandIn;

/** The camera list of the smart home. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeVideoTest {

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        Screens.destroyAll();
    }

    @Test
    public void theCamerasOfTheAccountAreListedAndOpened() throws Exception {
        HttpStandIn server = HttpStandIn.shared();
        HttpStandIn.Account account = server.addAccount("13600001000", "secret");
        // Each row is ID, type ID, name, terminal and identify, in that order; the type 4 row is
        // there to be left out, as the wait for exactly one grid item shows.
        for (String[] e : new String[][] {{"e1", "1", "UID-1", "门口", "34"}, {"e2", "4", "GW-1", "红外主机", ""}}) {
            Map<String, String> m = new HashMap<>();
            m.put("equipmentID", e[0]);
            m.put("equipmentTypeID", e[1]);
            m.put("equipmentName", e[2]);
            m.put("equipmentTerminal", e[3]);
            m.put("equipmentIdentify", e[4]);
            account.equipments.add(m);
        }
        Screens.login(server, account);
        VideoSurActivity screen = start(VideoSurActivity.class);
        GridView grid = screen.findViewById(R.id.gridVideo);
        // A count of 2 would time out here: of the two records, only the type 1 one is expected in
        // the grid.
        await(() -> grid.getAdapter().getCount() == 1);
        // The tile shows equipmentTerminal (门口), while the UID in equipmentName travels in the
        // intent below.
        assertEquals("门口", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtSmartHome)).getText());

        shadowOf(grid).performItemClick(0);
        // getNextStartedActivity also takes this intent off the queue, so the later menu check
        // sees only the intent started after it.
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveviewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("UID-1", ((Equipment) live.getSerializableExtra("H3P2P")).getEquipmentName());
        LiveviewActivity player = Robolectric.buildActivity(LiveviewActivity.class, live).setup().get();
        // Up-down, left-right, up-down, right: the first three are expected to give modes 1, 3 and
        // 2 as settings toggle on and off, and the last one move with byte 6.
        for (int button : new int[] {R.id.btnAdjustUpDown, R.id.btnAdjustLeftRight, R.id.btnAdjustUpDown, R.id.btnRight}) {
            player.findViewById(button).performClick();
        }
        // LiveviewActivity is outside this package, so its camera field is read by reflection;
        // SmartHomeEquipmentScreensTest, in the activity's package, reads screen.camera directly.
        Field camera = LiveviewActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        List<String> sent = new ArrayList<>();
        // Each ioCtrls entry is a control type and its payload bytes; only types 880 and 4097 are
        // kept, so other types sent on connect stay out of the list.
        for (Object[] ctrl : ((Camera) camera.get(player)).ioCtrls) {
            if ((Integer) ctrl[0] == 880) {
                sent.add("mode " + ((byte[]) ctrl[1])[4]);
            } else if ((Integer) ctrl[0] == 4097) {
                sent.add("move " + ((byte[]) ctrl[1])[0]);
            }
        }
        assertEquals("[mode 1, mode 3, mode 2, move 6]", sent.toString());
        screen.findViewById(R.id.right_rl).performClick();
        // The popup's content is a ListView; item 1 is expected to open the add screen.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(menu).performItemClick(1);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoAddModifyActivity.class.getName(), add.getComponent().getClassName());
        // getSerializableExtra gives null both for a missing key and for one holding null, so this
        // accepts either.
        assertNull(add.getSerializableExtra("equipment"));
    }

    @Test
    public void aCameraIsAddedToTheAccountThenTheListOpens() throws Exception {
        HttpStandIn server = HttpStandIn.shared();
        HttpStandIn.Account account = server.addAccount("13600001001", "secret");
        Screens.login(server, account);
        VideoAddModifyActivity screen = start(VideoAddModifyActivity.class);
        ((EditText) screen.findViewById(R.id.edtVideoName)).setText("车库");
        ((EditText) screen.findViewById(R.id.edtVideoUID)).setText("UID-9");
        ((EditText) screen.findViewById(R.id.edtVideoPwd)).setText("8888");
        screen.findViewById(R.id.btnConfirm).performClick();
        await(() -> !account.equipments.isEmpty());
        // The UID typed into edtVideoUID is stored as equipmentName with type ID 1, the same type
        // the grid lists in the first test.
        assertEquals("UID-9", account.equipments.get(0).get("equipmentName"));
        assertEquals("1", account.equipments.get(0).get("equipmentTypeID"));
        await(() -> {
            // peekNextStartedActivity leaves the intent queued, so every poll sees the same first
            // intent until it is VideoSurActivity.
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VideoSurActivity.class.getName());
        });
    }
}
