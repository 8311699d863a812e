package standin;

import com.talleto.pricloud.uhomeusers.Elec;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;
import com.talleto.pricloud.uhomeusers.util.Gateway;
import com.talleto.pricloud.utils.MD5;
import com.talleto.smarthome.ui.udp.until.LocalIDTool;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the home gateway (smart home host with infrared box, "ZNBOX") on UDP. It holds
 * rooms, devices, scenes and their steps, infrared remotes and keys, timers, linkages and alarm
 * delays, and answers the app's requests from them: the LAN search (TP_DEVCHECK), room/device/
 * scene lists, device control and scene activation (TP_ELECTRIC), and the infrared, scene,
 * peripheral, alarm, linkage and timer commands (TP_ZNBOX, command codes of {@link Gateway}), and
 * joins the Wi-Fi SmartLink gives it (the SmartLink stand-in's datagram on its port).
 * Requests carrying a wrong password (MD5 hex, any case) are refused or not answered.
 */
public class HomeGatewayStandIn extends UdpStandIn {

    public static class Device {
        public int id, unit, code, roomId, status;
        public String name;

        public Device(int id, int unit, int code, String name, int roomId, int status) {
            this.id = id;
            this.unit = unit;
            this.code = code;
            this.name = name;
            this.roomId = roomId;
            this.status = status;
        }
    }

    /** An infrared remote: code 1 air, 2 TV, 3 top box, 4 DVD, 5 custom. */
    public static class Remote {
        public int id, code;
        public String name;

        public Remote(int id, int code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }
    }

    public static class Key {
        public int irID, irType, remoteID;
        public String name;

        public Key(int irID, String name, int irType, int remoteID) {
            this.irID = irID;
            this.name = name;
            this.irType = irType;
            this.remoteID = remoteID;
        }
    }

    private static final int PER_PACKET = 10;

    public final String id;
    public final String name;
    public final String password;
    public final Map<Integer, String> rooms = new ConcurrentSkipListMap<>();
    public final List<Device> devices = new CopyOnWriteArrayList<>();
    /** Peripherals that pair (DEV_ADD_OK) once registration starts. */
    public final List<Device> pairing = new CopyOnWriteArrayList<>();
    public final Map<Integer, String> scenes = new ConcurrentSkipListMap<>();
    /** Steps of each scene: device ID, remote ID, status, delay seconds. */
    public final Map<Integer, List<int[]>> sequences = new ConcurrentSkipListMap<>();
    public final List<Remote> remotes = new CopyOnWriteArrayList<>();
    public final List<Key> keys = new CopyOnWriteArrayList<>();
    public final ConcurrentSkipListSet<Integer> learned = new ConcurrentSkipListSet<>();
    /** Device ID → arming delay, alarm delay, scene to trigger. */
    public final Map<Integer, int[]> alarms = new ConcurrentSkipListMap<>();
    /** Linkage ID → device ID, device status (0 close, 1 open, 2 trigger), scene ID. */
    public final Map<Integer, int[]> linkages = new ConcurrentSkipListMap<>();
    /** Task ID → status, hour, minute, second, week bits, scene ID. */
    public final Map<Integer, int[]> timers = new ConcurrentSkipListMap<>();
    /** The Wi-Fi SmartLink put it on: name, password; null before. */
    public volatile String[] wifi;
    /** Scene steps being uploaded: packet number → its steps. */
    private final Map<Integer, List<int[]>> upload = new ConcurrentSkipListMap<>();

    public HomeGatewayStandIn(String host, int port, String id, String name, String password) throws IOException {
        super(host, port);
        this.id = id;
        this.name = name;
        this.password = password;
    }

    @Override
    protected void handle(byte[] d, InetSocketAddress from) {
        int type = ByteConvert.getInt(d, 8);
        if (new String(d, StandardCharsets.UTF_8).startsWith("SMARTLINK\n")) {
            joinWifi(d, from);
        } else if (type == PackType.TP_DEVCHECK.getValue()) {
            byte[] r = packet(128, type);
            putInt(r, 12, 1);
            putInt(r, 16, 8);
            putString(r, 36, name, 16);
            putString(r, 104, id, 24);
            send(r, from);
        } else if (type == PackType.TP_ELECTRIC.getValue() && d.length >= 60) {
            electric(d, from, passwordOk(d, 16));
        } else if (type == PackType.TP_ZNBOX.getValue() && d.length >= 52) {
            znbox(d, from, passwordOk(d, 12));
        }
    }

    /**
     * SmartLink gave it the Wi-Fi (name and password, kept in {@link #wifi}): it joins and announces
     * itself to the phone's port 7800 (CONNECT_OK: name, host type 8, its ID).
     */
    private void joinWifi(byte[] d, InetSocketAddress from) {
        String[] lines = new String(d, StandardCharsets.UTF_8).split("\n", -1);
        wifi = new String[] {lines[1], lines[2]};
        byte[] r = sized(Gateway.CMD_ZNBOX_CONNECT_OK, 76);
        putString(r, 16, name, 32);
        putInt(r, 48, 8);
        putString(r, 52, id, 24);
        send(r, new InetSocketAddress(from.getAddress(), 7800));
    }

    private boolean passwordOk(byte[] d, int offset) {
        return new String(d, offset, 32, StandardCharsets.US_ASCII).equalsIgnoreCase(MD5.getMd5(password));
    }

    private void electric(byte[] d, InetSocketAddress from, boolean ok) {
        int tag = ByteConvert.getInt(d, 12);
        int cmd = ByteConvert.getInt(d, 52);
        if (cmd == Elec.ELEC_ACTIVESCENCE.getValue()) {
            int scene = ByteConvert.getInt(d, 56);
            int status = !ok ? -1 : scenes.containsKey(scene) ? 0 : -2;
            if (status == 0 && sequences.containsKey(scene)) {
                for (int[] step : sequences.get(scene)) {
                    for (Device dev : devices) {
                        if (dev.id == step[0]) {
                            dev.status = step[2];
                        }
                    }
                }
            }
            byte[] r = elec(24, tag, Elec.ELEC_RETACTISCENE);
            putInt(r, 20, status);
            send(r, from);
        } else if (!ok) {
            return;
        } else if (cmd == Elec.ELEC_GETDEVICE.getValue()) {
            List<byte[]> records = new ArrayList<>();
            for (Map.Entry<Integer, String> room : rooms.entrySet()) {
                records.add(named(20, room.getKey(), room.getValue()));
            }
            list(from, tag, Elec.ELEC_RETROOM, records, ByteConvert.getInt(d, 60));
            records.clear();
            for (Device dev : devices) {
                byte[] rec = new byte[32];
                putInt(rec, 0, dev.id);
                putInt(rec, 4, dev.unit);
                putInt(rec, 8, dev.code);
                putString(rec, 12, dev.name, 16);
                putShort(rec, 28, dev.roomId);
                putShort(rec, 30, dev.status);
                records.add(rec);
            }
            list(from, tag, Elec.ELEC_RETDEVICE, records, ByteConvert.getInt(d, 60));
        } else if (cmd == Elec.ELEC_GETSCENCE.getValue()) {
            List<byte[]> records = new ArrayList<>();
            for (Map.Entry<Integer, String> scene : scenes.entrySet()) {
                records.add(named(20, scene.getKey(), scene.getValue()));
            }
            list(from, tag, Elec.ElEC_RETSCENCE, records, ByteConvert.getInt(d, 60));
        } else if (cmd == Elec.ELEC_CTRLDEVICE.getValue()) {
            int devId = ByteConvert.getInt(d, 56);
            int unit = ByteConvert.getInt(d, 60);
            int status = -2; // not paired: offline
            for (Device dev : devices) {
                if (dev.id == devId && dev.unit == unit) {
                    dev.status = status = ByteConvert.getInt(d, 64);
                }
            }
            byte[] r = elec(32, tag, Elec.ELEC_RETSTATUS);
            putInt(r, 20, devId);
            putInt(r, 24, unit);
            putInt(r, 28, status);
            send(r, from);
        }
    }

    private byte[] elec(int size, int tag, Elec cmd) {
        byte[] r = packet(size, PackType.TP_ELECTRIC.getValue());
        putInt(r, 12, tag);
        putInt(r, 16, cmd.getValue());
        return r;
    }

    /** Records in packets of PER_PACKET: count and index (shorts) at 20/22, count at 24, records from 28. */
    private void list(InetSocketAddress to, int tag, Elec cmd, List<byte[]> records, int onlyPacket) {
        int size = records.isEmpty() ? 20 : records.get(0).length;
        int packets = Math.max(1, (records.size() + PER_PACKET - 1) / PER_PACKET);
        for (int k = 1; k <= packets; k++) {
            if (onlyPacket != 0 && onlyPacket != k) {
                continue;
            }
            List<byte[]> part = records.subList((k - 1) * PER_PACKET, Math.min(records.size(), k * PER_PACKET));
            byte[] r = elec(28 + part.size() * size, tag, cmd);
            putShort(r, 20, packets);
            putShort(r, 22, k);
            putInt(r, 24, part.size());
            for (int i = 0; i < part.size(); i++) {
                System.arraycopy(part.get(i), 0, r, 28 + i * size, size);
            }
            send(r, to);
        }
    }

    private static byte[] named(int size, int id, String name) {
        byte[] rec = new byte[size];
        putInt(rec, 0, id);
        putString(rec, 4, name, 16);
        return rec;
    }

    private void znbox(byte[] d, InetSocketAddress from, boolean ok) {
        int cmd = ByteConvert.getInt(d, 48);
        int a = d.length >= 56 ? ByteConvert.getInt(d, 52) : 0;
        int b = d.length >= 60 ? ByteConvert.getInt(d, 56) : 0;
        if (cmd == Gateway.CMD_ZNBOX_DEV_SET.getValue()) {
            devSet(d, from, ok, a);
        } else if (cmd == Gateway.CMD_ZNBOX_LINKAGE.getValue()) {
            linkage(d, from, ok, a);
        } else if (cmd == Gateway.CMD_ZNBOX_SCENE_SEQUENCE.getValue()) {
            sequence(d, from, ok);
        } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA.getValue()) {
            int state = !ok ? -1 : !Arrays.equals(Arrays.copyOfRange(d, 56, 64), LocalIDTool.hexStringToBytes(id)) ? -2 : 0;
            if (state == 0) {
                for (Key key : keys) {
                    if (key.remoteID == a) {
                        learned.remove(key.irID);
                    }
                }
            }
            send(zn(Gateway.CMD_ZNBOX_CLR_IR_DATA_REP, state), from);
        } else if (!ok) {
            return;
        } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK.getValue()) {
            List<Integer> values = new ArrayList<>(learned);
            values.add(0, learned.size());
            send(zn(Gateway.CMD_ZNBOX_GET_IR_OK_REP, values), from);
        } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE.getValue()) {
            byte[] r = sized(Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP, 20 + remotes.size() * 28);
            putInt(r, 16, remotes.size());
            for (int i = 0; i < remotes.size(); i++) {
                putInt(r, 20 + i * 28, remotes.get(i).id);
                putInt(r, 24 + i * 28, remotes.get(i).code);
                putString(r, 28 + i * 28, remotes.get(i).name, 16);
            }
            send(r, from);
        } else if (cmd == Gateway.CMD_ZNBOX_GET_IR.getValue()) {
            List<byte[]> records = new ArrayList<>();
            for (Key key : keys) {
                if (key.remoteID == a) {
                    byte[] rec = named(40, key.irID, key.name);
                    putInt(rec, 20, key.irType);
                    putInt(rec, 32, key.remoteID);
                    records.add(rec);
                }
            }
            if (records.isEmpty()) {
                // a remote with no keys: one packet, no records, and the remote where the first
                // record's remote ID stands (offset 56), which tells the answers apart
                byte[] r = sized(Gateway.CMD_ZNBOX_GET_IR_REP, 64);
                putShort(r, 16, 1);
                putShort(r, 18, 1);
                putInt(r, 56, a);
                send(r, from);
            } else {
                paged(from, Gateway.CMD_ZNBOX_GET_IR_REP, records, b, 20, 24);
            }
        } else if (cmd == Gateway.CMD_ZNBOX_IR.getValue()) {
            int irID = b;
            String irName = getString(d, 60, 16);
            Key key = null;
            for (Key k : keys) {
                if (k.irID == irID) {
                    key = k;
                }
            }
            if ((a == 2 || a == 5) && key == null) {
                keys.add(key = new Key(irID, irName, ByteConvert.getInt(d, 76), ByteConvert.getInt(d, 88)));
            }
            int state = a; // 2 learned, 5 renamed, 8 learning stopped
            if (a == 0) {
                state = learned.contains(irID) ? 0 : 1;
            } else if (a == 2) {
                learned.add(irID);
            } else if (a == 5) {
                key.name = irName;
            }
            send(zn(Gateway.CMD_ZNBOX_IR_REP, state), from);
        } else if (cmd == Gateway.CMD_ZNBOX_SCENE.getValue()) {
            String sceneName = getString(d, 60, 16);
            int res;
            if (a == 0) {
                res = scenes.putIfAbsent(b, sceneName) == null ? 0 : 1;
            } else if (a == 1) {
                res = scenes.replace(b, sceneName) != null ? 2 : 3;
            } else {
                sequences.remove(b);
                res = scenes.remove(b) != null ? 4 : 5;
            }
            send(zn(Gateway.CMD_ZNBOX_SCENE_REP, res), from);
        } else if (cmd == Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE.getValue()) {
            List<byte[]> records = new ArrayList<>();
            for (int[] step : sequences.getOrDefault(b, new ArrayList<int[]>())) {
                byte[] rec = new byte[20];
                for (int i = 0; i < 4; i++) {
                    putInt(rec, i * 4, step[i]);
                }
                records.add(rec);
            }
            paged(from, Gateway.CMD_ZNBOX_GET_SCENE_SEQUENCE_REP, records, a, 24, 28);
        } else if (cmd == Gateway.CMD_ZNBOX_GET_ALARM_TIME.getValue()) {
            send(zn(Gateway.CMD_ZNBOX_GET_ALARM_TIME_REP, table(alarms)), from);
        } else if (cmd == Gateway.CMD_ZNBOX_SET_ALARM_TIME.getValue()) {
            alarms.put(a, new int[] {b, ByteConvert.getInt(d, 60), ByteConvert.getInt(d, 64)});
        } else if (cmd == Gateway.CMD_ZNBOX_GET_LINKAGE.getValue()) {
            send(zn(Gateway.CMD_ZNBOX_GET_LINKAGE_REP, table(linkages)), from);
        } else if (cmd == Gateway.CMD_ZNBOX_GET_TIMING.getValue()) {
            byte[] r = sized(Gateway.CMD_ZNBOX_GET_TIMING_REP, 20 + timers.size() * 28);
            putInt(r, 16, timers.size());
            int i = 0;
            for (Map.Entry<Integer, int[]> t : timers.entrySet()) {
                int[] v = t.getValue();
                int at = 20 + 28 * i++;
                putInt(r, at, t.getKey());
                for (int j = 0; j < 4; j++) {
                    putInt(r, at + 4 + j * 4, v[j]);
                }
                r[at + 20] = (byte) v[4];
                putInt(r, at + 24, v[5]);
            }
            send(r, from);
        } else if (cmd == Gateway.CMD_ZNBOX_TIMING.getValue()) {
            int[] task = {ByteConvert.getInt(d, 60), ByteConvert.getInt(d, 64), ByteConvert.getInt(d, 68),
                    ByteConvert.getInt(d, 72), d[76], ByteConvert.getInt(d, 80)};
            int res;
            if (b == 0) {
                res = timers.putIfAbsent(a, task) == null ? 0 : 1;
            } else if (b == 1) {
                res = timers.replace(a, task) != null ? 2 : 3;
            } else {
                res = timers.remove(a) != null ? 4 : 5;
            }
            send(zn(Gateway.CMD_ZNBOX_TIMING_REP, res), from);
        }
    }

    private void devSet(byte[] d, InetSocketAddress from, boolean ok, int operate) {
        int devId = ByteConvert.getInt(d, 76);
        int unit = ByteConvert.getInt(d, 80);
        int status = ok ? 0 : -1;
        for (Device dev : devices) {
            if (ok && dev.id == devId && dev.unit == unit) {
                if (operate == 1) {
                    dev.name = getString(d, 56, 16);
                    dev.roomId = ByteConvert.getInt(d, 72);
                } else if (operate == 2) {
                    devices.remove(dev);
                }
            }
        }
        send(zn(Gateway.CMD_ZNBOX_DEV_SET_REP, status), from);
        if (ok && operate == 0) {
            for (Device dev : pairing) {
                devices.add(dev);
                pairing.remove(dev);
                send(zn(Gateway.CMD_ZNBOX_DEV_ADD_OK), from);
            }
        }
    }

    private void linkage(byte[] d, InetSocketAddress from, boolean ok, int operate) {
        int linkageID = ByteConvert.getInt(d, 56);
        int[] link = {ByteConvert.getInt(d, 60), ByteConvert.getInt(d, 64), ByteConvert.getInt(d, 68)};
        int res = -1;
        if (ok && operate == 0) {
            res = 0;
            for (int[] l : linkages.values()) {
                if (l[0] == link[0] && l[1] == link[1]) {
                    res = 5; // already exists
                }
            }
            if (res == 0) {
                linkages.put(linkages.isEmpty() ? 1 : ((ConcurrentSkipListMap<Integer, int[]>) linkages).lastKey() + 1, link);
            }
        } else if (ok && operate == 1) {
            res = linkages.replace(linkageID, link) != null ? 2 : 3;
        } else if (ok) {
            linkages.remove(linkageID);
            res = 4;
        }
        send(zn(Gateway.CMD_ZNBOX_LINKAGE_REP, res), from);
    }

    /** One packet of a scene's steps; the answer comes with the last packet. */
    private void sequence(byte[] d, InetSocketAddress from, boolean ok) {
        if (!ok) {
            send(zn(Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP, -1), from);
            return;
        }
        int total = ByteConvert.getInt(d, 52);
        int no = ByteConvert.getInt(d, 56);
        int scene = ByteConvert.getInt(d, 60);
        List<int[]> steps = new ArrayList<>();
        for (int i = 0; i < ByteConvert.getInt(d, 64); i++) {
            int at = 68 + i * 20;
            steps.add(new int[] {ByteConvert.getInt(d, at), ByteConvert.getInt(d, at + 4),
                    ByteConvert.getInt(d, at + 8), ByteConvert.getInt(d, at + 12)});
        }
        upload.put(no, steps);
        if (no != total && upload.size() < total) {
            return;
        }
        List<Integer> lost = new ArrayList<>();
        for (int k = 1; k <= total; k++) {
            if (!upload.containsKey(k)) {
                lost.add(k);
            }
        }
        byte[] r = sized(Gateway.CMD_ZNBOX_SCENE_SEQUENCE_REP, 28 + lost.size() * 4);
        putInt(r, 16, lost.isEmpty() ? 0 : 1);
        putInt(r, 24, lost.size());
        for (int i = 0; i < lost.size(); i++) {
            putInt(r, 28 + i * 4, lost.get(i));
        }
        if (lost.isEmpty()) {
            List<int[]> all = new ArrayList<>();
            for (List<int[]> part : upload.values()) {
                all.addAll(part);
            }
            sequences.put(scene, all);
            upload.clear();
        }
        send(r, from);
    }

    /** Paged records: count and index (shorts) at 16/18, count at countAt, records from recordsAt. */
    private void paged(InetSocketAddress to, Gateway cmd, List<byte[]> records, int onlyPacket, int countAt, int recordsAt) {
        int size = records.isEmpty() ? 0 : records.get(0).length;
        int packets = Math.max(1, (records.size() + PER_PACKET - 1) / PER_PACKET);
        for (int k = 1; k <= packets; k++) {
            if (onlyPacket != 0 && onlyPacket != k) {
                continue;
            }
            List<byte[]> part = records.subList((k - 1) * PER_PACKET, Math.min(records.size(), k * PER_PACKET));
            byte[] r = sized(cmd, recordsAt + part.size() * size);
            putShort(r, 16, packets);
            putShort(r, 18, k);
            putInt(r, countAt, part.size());
            for (int i = 0; i < part.size(); i++) {
                System.arraycopy(part.get(i), 0, r, recordsAt + i * size, size);
            }
            send(r, to);
        }
    }

    /** count, then per entry its key and 3 values (16-byte records). */
    private static List<Integer> table(Map<Integer, int[]> map) {
        List<Integer> values = new ArrayList<>();
        values.add(map.size());
        for (Map.Entry<Integer, int[]> e : map.entrySet()) {
            values.add(e.getKey());
            for (int v : e.getValue()) {
                values.add(v);
            }
        }
        return values;
    }

    private byte[] sized(Gateway cmd, int size) {
        byte[] r = packet(Math.max(size, 20), PackType.TP_ZNBOX.getValue());
        putInt(r, 12, cmd.getValue());
        return r;
    }

    /** cmd, then the ints from 16. */
    private byte[] zn(Gateway cmd, List<Integer> values) {
        byte[] r = sized(cmd, 16 + values.size() * 4);
        for (int i = 0; i < values.size(); i++) {
            putInt(r, 16 + i * 4, values.get(i));
        }
        return r;
    }

    private byte[] zn(Gateway cmd, int... values) {
        List<Integer> list = new ArrayList<>();
        for (int v : values) {
            list.add(v);
        }
        return zn(cmd, list);
    }
}
