package standin;

import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.entity.PackType;
import com.talleto.pricloud.uhomeusers.util.ByteConvert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the relay (DDNS) server on UDP 9888 that reaches home gateways (and door stations)
 * outside the LAN. It knows the devices registered with it; answers TP_GETUSERIP with a device's address and
 * online state; forwards the inner packet of a TP_TRANCMDBYSRV packet to its target and sends
 * the target's answers back to the app behind a 20-byte forward header.
 */
public class RelayStandIn extends UdpStandIn {

    private final Map<String, UdpStandIn> gateways = new ConcurrentHashMap<>();
    /** Forward target → the app that last sent to it. */
    private final Map<InetSocketAddress, InetSocketAddress> routes = new ConcurrentHashMap<>();

    public RelayStandIn(String host, int port) throws IOException {
        super(host, port);
    }

    public void register(HomeGatewayStandIn gateway) {
        register(gateway.id, gateway);
    }

    /** A device (gateway, door station) known to the relay by its hex ID. */
    public void register(String id, UdpStandIn device) {
        gateways.put(id, device);
    }

    @Override
    protected void handle(byte[] d, InetSocketAddress from) {
        InetSocketAddress app = routes.get(from);
        if (app != null) {
            byte[] r = packet(20 + d.length, PackType.TP_TRANCMDBYSRV.getValue());
            System.arraycopy(from.getAddress().getAddress(), 0, r, 12, 4);
            putInt(r, 16, from.getPort());
            System.arraycopy(d, 0, r, 20, d.length);
            send(r, app);
            return;
        }
        int type = ByteConvert.getInt(d, 8);
        if (type == PackType.TP_GETUSERIP.getValue() && d.length >= 32) {
            byte[] r = packet(36, type);
            for (Map.Entry<String, UdpStandIn> gateway : gateways.entrySet()) {
                if (Arrays.equals(new UDPProtocol().hexStringToBytes(gateway.getKey()), Arrays.copyOfRange(d, 16, 24))) {
                    System.arraycopy(gateway.getValue().socket.getLocalAddress().getAddress(), 0, r, 24, 4);
                    putInt(r, 28, gateway.getValue().port());
                    putInt(r, 32, 1);
                }
            }
            send(r, from);
        } else if (type == PackType.TP_TRANCMDBYSRV.getValue() && d.length > 20) {
            try {
                InetSocketAddress target = new InetSocketAddress(
                        InetAddress.getByAddress(Arrays.copyOfRange(d, 12, 16)), ByteConvert.getInt(d, 16));
                routes.put(target, from);
                send(Arrays.copyOfRange(d, 20, d.length), target);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
