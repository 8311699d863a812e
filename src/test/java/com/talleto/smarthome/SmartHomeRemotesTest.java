/*
 * Tests the infrared remote screens against a local gateway on the LAN. setUp makes a
 * UHomeServiceImpl and sends the search so that Configs.port and the gateway's record are set. It
 * then takes that record with findInfrared, sets the gateway's password and marks the record as on
 * the LAN. Each test starts a remote with the record, without isCtrl to learn keys or with isCtrl
 * true to send them, and checks the toast, the key's background and the gateway's learned set or
 * key names.
 */
package com.talleto.smarthome;

import static com.talleto.smarthome.Screens.await;
import static com.talleto.smarthome.Screens.awaitToast;
import static com.talleto.smarthome.Screens.background;
import static com.talleto.smarthome.Screens.start;
import static com.talleto.smarthome.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.activity.InfraredAirActivity;
import com.talleto.smarthome.ui.activity.InfraredAirCtrlActivity;
import com.talleto.smarthome.ui.activity.InfraredCustom1Activity;
import com.talleto.smarthome.ui.activity.InfraredCustom2Activity;
import com.talleto.smarthome.ui.activity.InfraredDVDActivity;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;
import com.talleto.smarthome.ui.until.InfraredKeyEdit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.HomeGatewayStandIn;

/** The infrared remotes on the LAN gateway: learning keys from the editor's tiles, sending them in control mode. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeRemotesTest {
    static final String GW_ID = "A1B2C3D4E5F60718";
    private HomeGatewayStandIn gateway;
    private Infrared infrared;

    @Before
    public void setUp() throws Exception {
        gateway = new HomeGatewayStandIn("127.0.0.2", 0, GW_ID, "客厅网关", "1234");
        Application app = RuntimeEnvironment.getApplication();
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(app);
        }
        // as CtrlHostActivity: the service, the LAN search, the password of the gateway opened
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(app, 0);
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), new UDPProtocol().searchEquipment());
        // findInfrared is called only after the search answer has set Configs.port.
        await(() -> Configs.port == gateway.port());
        infrared = Configs.mIRHostManager.findInfrared(GW_ID);
        Configs.password = "1234";
        infrared.setLan(true);
        // keyState is static, so each test starts with it empty; the air test also empties it
        // between its two screens.
        Configs.keyState.clear();
    }

    @After
    public void tearDown() {
        Screens.destroyAll();
        Configs.mUHomeServiceImpl.release();
        gateway.stop();
    }

    @Test
    public void customRemote1LearnsAKeyAndRenamesIt() throws Exception {
        InfraredCustom1Activity screen = start(InfraredCustom1Activity.class, "infrared", infrared);
        assertEquals("自定义1", text(screen, R.id.txtTitle));
        // In learning mode, pressing editor 13 on remote 1 learns key code 126 on the gateway, and
        // the key's background turns to the custom drawable.
        InfraredKeyEdit key = screen.findViewById(R.id.tnfraredKeyEdit13);
        key.button.performClick();
        awaitToast("学习成功");
        assertEquals(gateway.learned.toString(), "[126]");
        assertEquals(com.cymenia.smarthome.R.drawable.custom, background(key));

        // A long click makes the key editable; the done action sends the new name, which the
        // gateway stores on its first key and the button then shows.
        key.button.performLongClick();
        key.editText.setText("风扇");
        key.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitToast("修改成功");
        assertEquals("风扇", gateway.keys.get(0).name);
        assertEquals("风扇", key.button.getText().toString());
    }

    @Test
    public void customRemote2InControlModeSendsLearnedKeysOnly() throws Exception {
        // With 138 learned and 150 named, btnRemoteID1 shows switch_on, and editor 13 shows key
        // 150's name once the screen has read it from the gateway, 24 above the 126 that editor 13
        // learns on remote 1.
        gateway.learned.add(138);
        gateway.keys.add(new HomeGatewayStandIn.Key(150, "风扇", 0, 6));
        InfraredCustom2Activity screen = start(InfraredCustom2Activity.class, "infrared", infrared, "isCtrl", true);
        InfraredKeyEdit key = screen.findViewById(R.id.tnfraredKeyEdit13);
        await(() -> "风扇".equals(key.button.getText().toString()));
        assertEquals("自定义2", text(screen, R.id.txtTitle));
        assertEquals(com.cymenia.smarthome.R.drawable.switch_on, background(screen.findViewById(R.id.btnRemoteID1)));

        screen.findViewById(R.id.btnRemoteID1).performClick();
        awaitToast("控制成功");
        // btnRemoteID2's key is not learned, so the press ends in the not-learned toast instead of
        // a control result.
        screen.findViewById(R.id.btnRemoteID2).performClick();
        awaitToast("该按键还没有学习");
    }

    @Test
    public void dvdKeyLearnedFromTheEditorIsThenSent() throws Exception {
        InfraredDVDActivity learn = start(InfraredDVDActivity.class, "infrared", infrared);
        // btnRemoteID5 on the DVD remote learns key 97, and in learning mode the learned key shows
        // the forbid drawable.
        learn.findViewById(R.id.btnRemoteID5).performClick();
        awaitToast("学习成功");
        assertEquals("[97]", gateway.learned.toString());
        assertEquals(com.cymenia.smarthome.R.drawable.forbid, background(learn.findViewById(R.id.btnRemoteID5)));
        learn.finish();

        // A second DVD screen in control mode sends the key that was just learned.
        InfraredDVDActivity control = start(InfraredDVDActivity.class, "infrared", infrared, "isCtrl", true);
        control.findViewById(R.id.btnRemoteID5).performClick();
        awaitToast("控制成功");
    }

    @Test
    public void airConditionerKeysAreLearnedPerModeAndTheSetPointIsSent() throws Exception {
        InfraredAirActivity learn = start(InfraredAirActivity.class, "infrared", infrared);
        // The mode picked first decides which key a button learns: in heating, btnRemoteID11
        // learns 26, and after switching to cooling the same button shows custom_no because that
        // mode's key is not learned.
        learn.findViewById(R.id.btnHeating).performClick();
        learn.findViewById(R.id.btnRemoteID11).performClick();
        awaitToast("学习成功");
        assertEquals("[26]", gateway.learned.toString());
        View heat25 = learn.findViewById(R.id.btnRemoteID11);
        assertEquals(R.drawable.custom, background(heat25));
        learn.findViewById(R.id.btnRefrigeration).performClick();
        assertEquals(R.drawable.custom_no, background(heat25));
        learn.finish();
        Configs.keyState.clear(); // as leaving the editor does

        // control: cooling at 25 (kept by the last control); one step up sends the key of 26
        gateway.learned.add(12);
        // The control screen starts from the stored set point 25 and mode 1; one step up with
        // btnRemoteID5 shows 26, sends key 12 and stores 26.
        RuntimeEnvironment.getApplication().getSharedPreferences("cfg", Context.MODE_PRIVATE).edit()
                .putInt("air", 25).putInt("model", 1).commit();
        InfraredAirCtrlActivity control = start(InfraredAirCtrlActivity.class, "infrared", infrared, "isCtrl", true);
        control.findViewById(R.id.btnRemoteID5).performClick();
        assertEquals("26", text(control, R.id.txt_air));
        awaitToast("控制成功");
        assertEquals(26, control.getSharedPreferences("cfg", Context.MODE_PRIVATE).getInt("air", 0));
        // the thread that sent the step ends once its dialog has closed
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(InfraredAirCtrlActivity.class.getName() + "$"))));
        // Before this press, the test has waited until no live thread has a stack frame from an
        // inner class of InfraredAirCtrlActivity. btnRemoteID6's key is not learned, so the press
        // ends in the not-learned toast and 32 stays out of the learned set.
        control.findViewById(R.id.btnRemoteID6).performClick();
        awaitToast("该按键还没有学习");
        assertFalse(gateway.learned.contains(32));
    }
}
