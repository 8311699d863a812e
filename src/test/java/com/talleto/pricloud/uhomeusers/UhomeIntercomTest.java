package com.talleto.pricloud.uhomeusers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.pricloud.uhomeusers.videotalk.LocalShowVideo;
import com.talleto.pricloud.uhomeusers.videotalk.VideoDisplay;
import com.talleto.smarthome.entity.Scene;
import com.talleto.smarthome.entity.Sondev;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.DoorStationStandIn;
import standin.RelayStandIn;

/**
 * The video intercom over UDP: the phone (UDPService) as an extension of the indoor unit, the
 * door station stand-in on 127.0.0.2:7800 and the relay stand-in.
 */
public class UhomeIntercomTest extends UhomeTestBase {
    /**
     * The door's ID, which is also the relay's registration key, the house ID of the U9 equipment
     * and the key of the device info in the control centre tests.
     */
    private static final String DOOR_ID = "0000000000000101";
    /**
     * The Robolectric application, used for preferences, system services and checking which
     * activities were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DoorStationStandIn door;
    private RelayStandIn relay;
    /**
     * Null until startPhone or a test builds the service; stopDevices destroys it only when it was
     * set.
     */
    private ServiceController<UDPService> service;
    /** Mic reads of the phone while a call is answered (8 kHz: a read of n samples takes n/8 ms). */
    private final AtomicInteger micReads = new AtomicInteger();
    /** The screens opened, closed after each test as leaving them would. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startDevices() throws Exception {
        door = new DoorStationStandIn("127.0.0.2", 7800, 0, DOOR_ID, "1234");
        // The relay is given port 0, so tests reach it through relay.port() rather than a fixed
        // number.
        relay = new RelayStandIn("127.0.0.1", 0);
        // Registering the door under DOOR_ID lets a connection made through the relay for that ID
        // reach this door.
        relay.register(DOOR_ID, door);
        // Code that checks the active network then sees a connected Wi-Fi link.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // ShadowMediaPlayer needs media info registered for a data source before it can be
        // prepared; this gives the default ringtone a 3000 ms length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each read counts toward micReads and sleeps size/8 ms, so reading 1600 samples takes 200
        // ms and the audio loop runs at real-time pace instead of spinning; an interrupt makes the
        // read return 0.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                micReads.incrementAndGet();
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void stopDevices() {
        // Screens go first, then the service, then the door and relay, so nothing still open keeps
        // talking to a device that has stopped.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        door.stop();
        relay.stop();
    }

    /** The phone as after the start: UDPService running, registered with the indoor unit it keeps. */
    private void startPhone() throws Exception {
        // The indoor unit's address goes where a tap in the grid stores it (see the first test),
        // so the service created next registers with the door at 127.0.0.2.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("remoteIp", "127.0.0.2").commit();
        service = Robolectric.buildService(UDPService.class).create();
        // The service is ready only once the door has logged the registration.
        await(() -> door.events.contains("register"));
    }

    /** The indoor unit rings; answers the call screen the phone opened. */
    private VideoDisplay ring() throws Exception {
        // The door's ring reaches the phone's service, which has to open the call screen.
        door.ring();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        await(() -> door.events.contains("permitted") && shadowOf(app).peekNextStartedActivity() != null);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoDisplay.class.getName(), call.getComponent().getClassName());
        // The call screen has to be aimed back at the door's address.
        assertEquals("127.0.0.2", call.getStringExtra("sendIP"));
        // The screen is built from the very intent the phone started, so it gets the same extras.
        return open(Robolectric.buildActivity(VideoDisplay.class, call));
    }

    /**
     * The controller is recorded before setup, so stopDevices destroys it even if setup throws.
     */
    private <T extends android.app.Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /**
     * videoType is put only when given, so null leaves the screen's default, which the local
     * monitor uses.
     */
    private LocalShowVideo monitor(EquipmentInfo equipment, Integer videoType) {
        Intent intent = new Intent().putExtra("equipInfo", equipment);
        if (videoType != null) {
            intent.putExtra("videoType", videoType);
        }
        LocalShowVideo screen = open(Robolectric.buildActivity(LocalShowVideo.class, intent));
        // Robolectric creates no real surface, so surfaceCreated is called by hand on every
        // registered callback to start playback.
        ShadowSurfaceView surface = Shadow.extract((SurfaceView) screen.findViewById(R.id.surface));
        for (SurfaceHolder.Callback cb : surface.getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getFakeSurfaceHolder());
        }
        return screen;
    }

    /**
     * Builds the equipment for a monitor screen; ip and port choose a direct (door) or relayed
     * (relay.port()) path, and pwd is checked against the door's "1234".
     */
    private EquipmentInfo u9(String ip, int port, String pwd) {
        EquipmentInfo info = new EquipmentInfo();
        info.setHouseId(DOOR_ID);
        info.setIp(ip);
        info.setPort(port);
        info.setVideoPort(door.videoPort());
        info.setPwd(pwd);
        return info;
    }

    /** Whether the app's shared prompt toast (PromptTool) showed the text. */
    private boolean prompted(String text) {
        // Every shown toast is checked, not just the latest, and only toasts with a custom view
        // containing R.id.txt_toast can match.
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (toast.getView() != null && text.contentEquals(((TextView) toast.getView().findViewById(R.id.txt_toast)).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tappingTheIndoorUnitInTheGridRegistersThePhoneAsItsExtension() throws Exception {
        // Built without startPhone, so remoteIp is not set beforehand; the bind wiring hands the
        // grid screen this service's binder when it binds to UDPService.
        service = Robolectric.buildService(UDPService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UDPService.class), service.get().onBind(null));
        // An indoor unit with the UDP tag at the door's address and port, which the grid lists as
        // its single entry.
        equipment("e1", "室内机", "UDP", "000000-B", "127.0.0.2", 7800, 8800, "0101", "1234");
        VideoSurveillanceGridActivity grid = Robolectric.setupActivity(VideoSurveillanceGridActivity.class);
        AdapterView<?> gv = grid.findViewById(R.id.gv_video);
        // The grid loads its list from the server asynchronously, so the test waits until the one
        // row is there.
        await(() -> gv.getAdapter().getCount() == 1);
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
        await(() -> door.events.contains("register"));
        // The tap both registers with the door and stores the unit's address for later starts.
        assertEquals("127.0.0.2", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString("remoteIp", null));
    }

    @Test
    public void incomingCallRingsAndIsAnsweredWithAudioUnlocksAndHangsUp() throws Exception {
        startPhone();
        VideoDisplay call = ring();
        // Answering has to start talk on both the direct and relayed paths and run the microphone
        // loop more than once.
        call.findViewById(R.id.btnTalk).performClick();
        await(() -> door.events.contains("talk") && door.events.contains("transtalk") && micReads.get() > 1);
        call.findViewById(R.id.btnUnlock).performClick();
        await(() -> door.events.contains("unlock"));
        call.findViewById(R.id.btnHangUp).performClick();
        // Hanging up has to send both end messages and close the call screen.
        await(() -> door.events.contains("over") && door.events.contains("transover"));
        assertTrue(call.isFinishing());
    }

    @Test
    public void shortDatagramsLeaveThePhoneListening() throws Exception {
        startPhone();
        // A 3-byte and a 14-byte datagram of zeros are sent to the phone's address as the door
        // knows it; the ring that follows only works if the phone is still listening.
        try (DatagramSocket junk = new DatagramSocket()) {
            for (int length : new int[] {3, 14}) {
                junk.send(new DatagramPacket(new byte[length], length, door.phone));
            }
        }
        VideoDisplay call = ring();
        door.hangUp();
        await(call::isFinishing);
        // The screen is removed from screens before it is destroyed, so stopDevices does not
        // destroy it a second time.
        screens.remove(0).pause().stop().destroy();
        await(() -> door.events.contains("transover"));
    }

    @Test
    public void callEndsWhenTheCallerHangsUpOrNoMediaComesFor8Seconds() throws Exception {
        startPhone();
        VideoDisplay call = ring();
        door.hangUp();
        await(call::isFinishing);
        screens.remove(0).pause().stop().destroy();
        await(() -> door.events.contains("transover"));

        // Events are cleared so the transover from the first call is not counted, and the door
        // stops sending media.
        door.events.clear();
        door.streaming = false;
        call = ring();
        long rung = System.currentTimeMillis();
        await(() -> door.events.contains("transover"));
        // At least 7000 ms must pass between the ring and transover, which leaves margin below the
        // 8 seconds of silence that end the call.
        assertTrue(System.currentTimeMillis() - rung >= 7000);
        await(call::isFinishing);
    }

    @Test
    public void u9MonitorLocalAndRelayedShowsTheVideoAndAWrongPasswordIsRefused() throws Exception {
        startPhone();
        // A direct monitor of the door; the door logging keepalive shows the stream is being kept
        // open.
        LocalShowVideo local = monitor(u9("127.0.0.2", 7800, "1234"), null);
        await(() -> door.events.contains("keepalive"));
        local.findViewById(R.id.btnExit).performClick();

        door.events.clear();
        // The same monitor through the relay in remote mode; the door logs both viewer and
        // monitor.
        monitor(u9("127.0.0.1", relay.port(), "1234"), LocalShowVideo.VIDEO_TYPE_REMOTE);
        await(() -> door.events.contains("viewer"));
        assertTrue(door.events.contains("monitor"));

        // The wrong password "0000" has to close the screen and show the verification error
        // prompt.
        LocalShowVideo refused = monitor(u9("127.0.0.2", 7800, "0000"), null);
        await(() -> refused.isFinishing() && prompted("视频验证错误"));
    }

    @Test
    public void controlCenterPlaysTheU9RelayedAndControlsItsScenesAndAppliances() throws Exception {
        startPhone();
        // The control centre's U9 terminal points at the relay, so its video is played through the
        // relay.
        equipment(DOOR_ID, "U9终端", "TCP", "000000-A", "127.0.0.1", relay.port(), door.videoPort(), "u9", "1234");
        // Copied into a HashMap because Map.of is immutable, and the server writes Status back
        // into this same map, as the last assertion checks.
        Map<String, Object> lamp = new HashMap<>(Map.of("ID", "1", "op_DevID", DOOR_ID, "op_seatId", "s1",
                "op_deviceType", "6", "operate_id", "op1", "Status", "0", "DevName", "吊灯"));
        // One scene, one room s1 and one appliance in s1, all owned by DOOR_ID.
        account.devInfos.put(DOOR_ID, new HashMap<>(Map.of(
                "CurListScene", List.of(Map.of("SceneID", "1", "SceneDevID", DOOR_ID, "SceneName", "回家")),
                "CurListRoom", List.of(Map.of("RDID", "1", "RD_DevID", DOOR_ID, "seatid", "s1", "seatname", "客厅")),
                "Cursondev", List.of(lamp))));
        UhomeControlCenterActivity center = open(Robolectric.buildActivity(UhomeControlCenterActivity.class));
        AdapterView<?> scenes = center.findViewById(R.id.lv_control_elect_left);
        AdapterView<?> appliances = center.findViewById(R.id.hlv_control_elect_bottom);
        await(() -> scenes.getAdapter().getCount() == 1 && appliances.getAdapter().getCount() == 1);
        // The title joins the terminal name and the room name with a hyphen.
        assertEquals("U9终端-客厅", ((TextView) center.findViewById(R.id.tv_control_elect_name)).getText().toString());
        // The default image is hidden once video is shown.
        await(() -> center.findViewById(R.id.im_default).getVisibility() == View.GONE);
        assertTrue(door.events.contains("monitor"));

        scenes.performItemClick(scenes.getAdapter().getView(0, null, scenes), 0, 0);
        await(() -> ((Scene) scenes.getAdapter().getItem(0)).isSelected());
        // The scene click sends the scene's ID to the server.
        assertEquals("1", server.last("/api/equipment/controlscene").params.get("sceneId"));
        appliances.performItemClick(appliances.getAdapter().getView(0, null, appliances), 0, 0);
        // The appliance click switches it to status 100, both in the adapter's item and in the
        // server record.
        await(() -> ((Sondev) appliances.getAdapter().getItem(0)).getStatus() == 100);
        assertEquals("100", lamp.get("Status"));
    }

    @Test
    public void controlCenterPlaysTheTerminalPickedFromTheTerminalList() throws Exception {
        startPhone();
        // A second equipment whose type is overwritten to "4", after the default "1"; the terminal
        // list later holds only one entry although two equipments exist.
        equipment("CAM-1", "车库", "TCP", "4", "127.0.0.1", 1, 1, "admin", "1").put("equipmentTypeID", "4");
        equipment(DOOR_ID, "U9终端", "TCP", "000000-A", "127.0.0.1", relay.port(), door.videoPort(), "u9", "1234");
        UhomeControlCenterActivity center = open(Robolectric.buildActivity(UhomeControlCenterActivity.class));
        // The token stored by UhomeTestBase.logIn has to be sent with the device info request.
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        await(() -> server.received.stream().anyMatch(r -> r.path.equals("/api/equipment/devallinfo")
                && token.equals(r.params.get("token"))));
        // The terminal button opens a dialog listing the terminals; picking the only one starts
        // its monitor.
        center.findViewById(R.id.cb_control_elect_bottom_terminal).performClick();
        AdapterView<?> terminals = ShadowDialog.getLatestDialog().findViewById(R.id.lv_control_elect_video);
        assertEquals(1, terminals.getAdapter().getCount());
        terminals.performItemClick(terminals.getAdapter().getView(0, null, terminals), 0, 0);
        await(() -> door.events.contains("monitor"));
    }
}
