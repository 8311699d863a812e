/*
 * Tests two smart home list adapters directly, inside a bare Activity: TimeSceneAdapter's delay
 * editing and deletion, and VideoManageAdapter's server-side deletion. setUp creates the activity
 * and initialises PromptTool with it, so the adapters' prompt toasts can be built. list attaches
 * an adapter to a ListView set as the activity's content and idles the looper, so rows exist for
 * getChildAt. The video test logs in to the shared HTTP server first, so the adapter's delete
 * request carries a token.
 */
package com.talleto.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.util.PromptTool;
import com.talleto.smarthome.entity.DevInfo;
import com.talleto.smarthome.entity.Equipment;
import com.talleto.smarthome.entity.TimeScene;
import com.talleto.smarthome.ui.adapter.TimeSceneAdapter;
import com.talleto.smarthome.ui.adapter.VideoManageAdapter;
import com.talleto.smarthome.ui.until.Configs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;

/** Row actions of the smart home lists. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeAdaptersTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity is enough because the adapters only need a context and a window for
        // their dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The prompt toasts carry a custom view with R.id.txt_toast, which the video test reads.
        PromptTool.initPromptTool(activity);
    }

    private ListView list(BaseAdapter adapter) {
        ListView list = new ListView(activity);
        // The list has to be attached and laid out before getChildAt returns rows; idle lets that
        // layout run.
        activity.setContentView(list);
        list.setAdapter(adapter);
        idle();
        return list;
    }

    @Test
    public void sceneStepsGetTheirDelayEditedAndAreDeleted() {
        // The light's ID 3 matches the steps' deviceID 3, so the rows take their label from its
        // name.
        DevInfo light = new DevInfo();
        light.setDevId(3);
        light.setDevCode(6);
        light.setDevName("吊灯");
        // Configs.mDevInfos is static, so it is cleared first to keep entries from other tests out
        // of the lookup.
        Configs.mDevInfos.clear();
        Configs.mDevInfos.add(light);
        List<TimeScene> steps = new ArrayList<>();
        // Two steps on the same light, status 100 and status 0, which the rows label as on and
        // off; each starts with a 2 s delay.
        for (int status : new int[] {100, 0}) {
            TimeScene step = new TimeScene();
            step.setDeviceID(3);
            step.setStatus(status);
            step.setTime(2);
            steps.add(step);
        }
        ListView list = list(new TimeSceneAdapter(activity, steps));
        assertEquals("吊灯  打开", text(list.getChildAt(0), R.id.btn_devName));
        assertEquals("吊灯  关闭", text(list.getChildAt(1), R.id.btn_devName));

        list.getChildAt(0).findViewById(R.id.btn_time).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText("61");
        // 61 is outside the accepted 0 to 60 second range, so a range toast is shown and the
        // dialog stays open for the next value.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals("时间范围为0到60秒", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtName)).setText("10");
        dialog.findViewById(R.id.btnConfirm).performClick();
        idle();
        // The accepted value is written into the step object itself and shown on the row as "10秒".
        assertEquals(10, steps.get(0).getTime());
        assertEquals("10秒", text(list.getChildAt(0), R.id.btn_time));

        // A long click on the second row's name and a confirm remove that step from the same list
        // passed to the adapter, so both the data and the ListView shrink to one.
        list.getChildAt(1).findViewById(R.id.btn_devName).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnConfirm).performClick();
        idle();
        assertEquals(1, steps.size());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void aVideoDeviceIsDeletedOnTheServerAndLeavesTheList() throws Exception {
        // Only eq-1 exists on the server; eq-gone is built locally, to get the server's "device
        // does not exist" answer.
        HttpStandIn server = HttpStandIn.shared();
        HttpStandIn.Account account = server.addAccount("13800000009", "secret");
        Map<String, String> camera = new HashMap<>();
        camera.put("equipmentID", "eq-1");
        camera.put("equipmentTerminal", "门口摄像头");
        camera.put("equipmentIdentify", "34");
        camera.put("equipmentTypeID", "1");
        account.equipments.add(camera);
        // The login stores the token that the adapter's delete request sends.
        Screens.login(server, account);
        Gson gson = new Gson();
        List<Equipment> equipments = new ArrayList<>();
        // The row is built from the server record through a Gson round trip, so its fields match
        // what the server holds.
        equipments.add(gson.fromJson(gson.toJson(camera), Equipment.class));
        equipments.add(gson.fromJson("{equipmentID:'eq-gone',equipmentIdentify:'33',equipmentTypeID:1}", Equipment.class));
        ListView list = list(new VideoManageAdapter(activity, equipments));
        // Identify "34" is labelled as a P2P camera.
        assertEquals("P2P摄像机", text(list.getChildAt(0), R.id.txtEquipmenttype));

        // Deleting eq-gone brings an error prompt and leaves the list at two entries.
        list.getChildAt(1).findViewById(R.id.imgRemoveEquipment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This local await does not assert, so a missing toast is only noticed on the next line.
        await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast);
        assertEquals("设备不存在", toast.getText().toString());
        assertEquals(2, equipments.size());

        list.getChildAt(0).findViewById(R.id.imgRemoveEquipment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting eq-1 removes it from the local list and from the account, and the dialog is
        // closed afterwards.
        await(() -> equipments.size() == 1);
        assertTrue(account.equipments.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 500 rounds of 20 ms, about 10 s, and the method returns without failing when the
     * condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
