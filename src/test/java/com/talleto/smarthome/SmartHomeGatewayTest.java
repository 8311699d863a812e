package com.talleto.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talleto.pricloud.uhomeusers.Elec;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.service.UHomeServiceImpl;
import com.talleto.pricloud.uhomeusers.udp.ReceiveData;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.smarthome.entity.Infrared;
import com.talleto.smarthome.ui.until.Configs;
import com.talleto.smarthome.ui.until.IRHostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import standin.HomeGatewayStandIn;
import standin.RelayStandIn;

/** The home gateway over UDP, on the LAN and through the relay, as the smart home screens use it. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeGatewayTest {
    static final String GW_ID = "A1B2C3D4E5F60718";
    private HomeGatewayStandIn gateway;
    private final Screen screen = new Screen();
    private final UDPProtocol protocol = new UDPProtocol();

    /** Subscribes like the screens: every datagram the app receives, on the main thread. */
    public static class Screen {
        /**
         * Copy-on-write, so next can remove a packet while it iterates over the list without a
         * ConcurrentModificationException.
         */
        final List<byte[]> packets = new CopyOnWriteArrayList<>();

        /**
         * EventBus calls this on the main thread because of the onEventMainThread name; next idles
         * the main looper every round so that the delivery can run.
         */
        public void onEventMainThread(ReceiveData data) {
            packets.add(data.getData());
        }

        /** Waits for the packet of that type whose int at cmdAt is cmd, and takes it. */
        byte[] next(int type, int cmdAt, int cmd) throws InterruptedException {
            // Up to 250 rounds with a 20 ms sleep each, about five seconds in all. The int at
            // offset 8 is the packet type, and cmdAt is where that type keeps the value to match:
            // 12 for TP_DEVCHECK and TP_ZNBOX answers, and 16 for the sub-command of TP_ELECTRIC
            // answers.
            for (int i = 0; i < 250; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (byte[] p : packets) {
                    if (ByteConvert.getInt(p, 8) == type && ByteConvert.getInt(p, cmdAt) == cmd) {
                        // Taking the packet out means a later call with the same type and value
                        // waits for a new answer, which the three CMD_ZNBOX_IR_REP checks in one
                        // test need.
                        packets.remove(p);
                        return p;
                    }
                }
                Thread.sleep(20);
            }
            throw new AssertionError("no answer " + type + "/" + cmd);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the tests read the real one back through
        // gateway.port().
        gateway = new HomeGatewayStandIn("127.0.0.2", 0, GW_ID, "客厅网关", "1234");
        gateway.rooms.put(1, "客厅");
        gateway.rooms.put(2, "卧室");
        gateway.devices.add(new HomeGatewayStandIn.Device(3, 1, 6, "吊灯", 1, 0));
        gateway.devices.add(new HomeGatewayStandIn.Device(4, 1, 9, "插座", 2, 100));
        gateway.scenes.put(1, "回家");
        gateway.scenes.put(2, "离家");
        Application app = RuntimeEnvironment.getApplication();
        // The manager is static and kept across tests, so it is made only once; the service is
        // made anew each time because tearDown releases it.
        if (Configs.mIRHostManager == null) {
            Configs.mIRHostManager = new IRHostManager(app);
        }
        Configs.mUHomeServiceImpl = new UHomeServiceImpl(app, 0);
        // The cloud equipment list names the gateway and its password (CtrlHostActivity).
        Infrared cloud = new Infrared();
        cloud.setGatewayID(GW_ID);
        cloud.setGatewayPW("1234");
        // The search test expects the gateway it finds to be in this WEB list.
        Configs.mIRHostManager.addWEBList(cloud);
        Configs.password = "1234"; // the gateway the user opened in the hub
        EventBus.getDefault().register(screen);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(screen);
        Configs.mUHomeServiceImpl.release();
        gateway.stop();
    }

    @Test
    public void lanSearchFindsTheGatewayAtTheAddressItAnsweredFrom() throws Exception {
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.searchEquipment());
        // findInfrared runs only after the search answer, TP_DEVCHECK with 1 at offset 12, has
        // reached the screen.
        screen.next(PackType.TP_DEVCHECK.getValue(), 12, 1);

        Infrared found = Configs.mIRHostManager.findInfrared(GW_ID);
        assertEquals("127.0.0.2", found.getGatewayIP());
        assertEquals("客厅网关", found.getGatewayName());
        assertEquals(gateway.port(), Configs.port);
        assertTrue(Configs.mIRHostManager.isInWEBList(found));
    }

    @Test
    public void roomsDevicesAndScenesAreReadFromTheGateway() throws Exception {
        // Both requests go out at once; next picks each of the three answers by its sub-command,
        // so the order they arrive in does not matter.
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(),
                protocol.getDeviceList(Configs.password, 0, GW_ID, 0));
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.getSceneList(Configs.password, 0, 0));
        int electric = PackType.TP_ELECTRIC.getValue();

        // Offset 24 holds the record count. Scene records lie 20 bytes apart from offset 28, with
        // the name 4 bytes in, so 28 + 4 and 48 + 4 are the first and second scene, and 48 + 4 in
        // the room answer is the second room.
        byte[] rooms = screen.next(electric, 16, Elec.ELEC_RETROOM.getValue());
        assertEquals(2, ByteConvert.getInt(rooms, 24));
        assertEquals("卧室", name(rooms, 48 + 4));
        byte[] devices = screen.next(electric, 16, Elec.ELEC_RETDEVICE.getValue());
        assertEquals(2, ByteConvert.getInt(devices, 24));
        // The second device record starts at 60, with its name 12 bytes in and its status as a
        // two-byte value at 30 and 31, here the 100 that setUp gave device 4.
        assertEquals("插座", name(devices, 60 + 12));
        assertEquals(100, ByteConvert.getShort(devices[60 + 30], devices[60 + 31]));
        byte[] scenes = screen.next(electric, 16, Elec.ElEC_RETSCENCE.getValue());
        assertEquals("回家", name(scenes, 28 + 4));
        assertEquals("离家", name(scenes, 48 + 4));
    }

    @Test
    public void aDeviceCommandReachesTheGatewayAndItsAnswerTheScreen() throws Exception {
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(),
                protocol.ctlDevice(Configs.password, 3, 1, GW_ID, 100, 7));
        byte[] answer = screen.next(PackType.TP_ELECTRIC.getValue(), 16, Elec.ELEC_RETSTATUS.getValue());
        // The 7 passed last comes back at offset 12, beside the device ID at 20 and the new status
        // at 28.
        assertEquals(7, ByteConvert.getInt(answer, 12));
        assertEquals(3, ByteConvert.getInt(answer, 20));
        assertEquals(100, ByteConvert.getInt(answer, 28));
        assertEquals(100, gateway.devices.get(0).status);

        // a device the gateway has not paired is offline; another password is refused
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.ctlDevice(Configs.password, 9, 1, GW_ID, 0, 0));
        // Device 9 is not on the gateway, so its answer is matched by the device ID at offset 20
        // instead of the sub-command, and it carries -2 at offset 28.
        assertEquals(-2, ByteConvert.getInt(screen.next(PackType.TP_ELECTRIC.getValue(), 20, 9), 28));
        // Opening a scene with "0000" instead of the gateway's "1234" is answered with -1 at
        // offset 20.
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.openScene("0000", 1, 0));
        assertEquals(-1, ByteConvert.getInt(screen.next(PackType.TP_ELECTRIC.getValue(), 16, Elec.ELEC_RETACTISCENE.getValue()), 20));
    }

    @Test
    public void infraredKeysAreLearnedSentAndClearedByRemote() throws Exception {
        int znbox = PackType.TP_ZNBOX.getValue();
        int ir = Gateway.CMD_ZNBOX_IR_REP.getValue();
        // The result of a CMD_ZNBOX_IR_REP answer sits at offset 16: naming key 17 answers 2, and
        // the request with 0 and no name answers 0.
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.setInfrared(Configs.password, 2, 17, "静音", 2, GW_ID, 1));
        assertEquals(2, ByteConvert.getInt(screen.next(znbox, 12, ir), 16));
        assertEquals("静音", gateway.keys.get(0).name);
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.setInfrared(Configs.password, 0, 17, "", 2, GW_ID, 1));
        assertEquals(0, ByteConvert.getInt(screen.next(znbox, 12, ir), 16));

        // A clear for another gateway ID is answered with -2; with GW_ID it is answered with 0.
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.clearnInfraredBtn("0000000000000001", Configs.password, 2));
        assertEquals(-2, ByteConvert.getInt(screen.next(znbox, 12, Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()), 16));
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.clearnInfraredBtn(GW_ID, Configs.password, 2));
        assertEquals(0, ByteConvert.getInt(screen.next(znbox, 12, Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()), 16));
        // The request that answered 0 before the clear now answers 1, which shows that the clear
        // reached the gateway.
        UHomeServiceImpl.sendUDPData(gateway.host(), gateway.port(), protocol.setInfrared(Configs.password, 0, 17, "", 2, GW_ID, 1));
        assertEquals(1, ByteConvert.getInt(screen.next(znbox, 12, ir), 16));
    }

    @Test
    public void aCommandThroughTheRelayReachesTheGatewayOutsideTheLan() throws Exception {
        RelayStandIn relay = new RelayStandIn("127.0.0.1", 0);
        relay.register(gateway);
        Configs.ddnsIp = relay.host();
        try {
            UHomeServiceImpl.sendUDPData(Configs.ddnsIp, relay.port(), protocol.queryTerminal(GW_ID));
            // The TP_GETUSERIP answer, matched by 1 at offset 32, holds the gateway's IPv4 address
            // in bytes 24 to 27 and its port at offset 28.
            byte[] where = screen.next(PackType.TP_GETUSERIP.getValue(), 32, 1);
            String ip = InetAddress.getByAddress(java.util.Arrays.copyOfRange(where, 24, 28)).getHostAddress();
            int port = ByteConvert.getInt(where, 28);
            assertEquals(gateway.host(), ip);

            UHomeServiceImpl.sendUDPData(Configs.ddnsIp, relay.port(),
                    protocol.ctlDevice(ip, port, Configs.password, 4, 1, GW_ID, 0, 0));
            // The relay's answer carries the gateway's packet after 20 bytes, so the wrapped type
            // is at 20 + 8, and the copy taken from offset 20 reads like a direct answer.
            byte[] relayed = screen.next(PackType.TP_TRANCMDBYSRV.getValue(), 20 + 8, PackType.TP_ELECTRIC.getValue());
            byte[] answer = java.util.Arrays.copyOfRange(relayed, 20, relayed.length);
            assertEquals(Elec.ELEC_RETSTATUS.getValue(), ByteConvert.getInt(answer, 16));
            assertEquals(4, ByteConvert.getInt(answer, 20));
            assertEquals(0, gateway.devices.get(1).status);
        } finally {
            relay.stop();
        }
    }

    private static String name(byte[] b, int at) {
        // Names are 16-byte GBK fields; trim drops the padding, zero bytes included, because it
        // removes every character up to U+0020.
        return new String(b, at, 16, Charset.forName("GBK")).trim();
    }
}
