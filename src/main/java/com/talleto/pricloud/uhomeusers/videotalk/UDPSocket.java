/*
 * Runs a small UDP command protocol for video intercom calls over one shared DatagramSocket.
 * Outgoing commands are queued in sendList and retransmitted by SendThread until each has been
 * sent its allowed number of times or a 4-byte acknowledgement carrying its packet id arrives.
 * Incoming datagrams are read by run and handled by delRecData, which acknowledges them and drops
 * repeats using recList. PacketTimeoutThread then prunes recList entries older than the retry
 * window. Decoded call-control commands start or end call screens and the ringtone, and other
 * commands are passed to ShowU9Video and LocalShowVideo.
 */
package com.talleto.pricloud.uhomeusers.videotalk;

import android.content.Intent;
import android.util.Log;

import com.talleto.pricloud.uhomeusers.CallParameters;
import com.talleto.pricloud.uhomeusers.ShowU9Video;
import com.talleto.pricloud.uhomeusers.UDPProtocol;
import com.talleto.pricloud.uhomeusers.service.UDPService;
import com.talleto.smarthome.ui.udp.until.DataConvert;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class UDPSocket implements Runnable {
    /**
     * Destination port for every command queued by the static send helpers; replies are read on
     * whatever local port udpSendSocket was bound to.
     */
    public static final int PORT = 7800;
    private static final String LOGTAG = "TCUDP";
    private static Thread sendThread = null;
    private static boolean threadSending = true;
    /**
     * Shared by the sender thread, returnID and the receive loop, so acknowledgements and
     * retransmissions leave from the same local port that incoming data reaches.
     */
    private static DatagramSocket udpSendSocket = null;
    /**
     * Used only as a monitor: SendThread waits on it while sendList is empty, and notifySendThread
     * wakes it.
     */
    private static byte[] packetSend = new byte[0];
    private static byte[] lock = new byte[0];
    public static String callingIp = "";
    public static boolean CALL_RETURN = false;
    public static boolean GET_DEV_RETURN = false;
    /**
     * Outgoing packets still being retried; entries are removed when acknowledged, when their send
     * count is used up, or all at once after a send error.
     */
    public static Vector<UDPPacket> sendList = new Vector<UDPPacket>();
    /**
     * Recently accepted incoming packets, compared by packet id and source IP to drop repeats that
     * arrive within PACKET_RETRY_TIMEOUT.
     */
    public static Vector<UDPPacket> recList = new Vector<UDPPacket>();
    //数据包重发超时时间
    private final int PACKET_RETRY_TIMEOUT = 3200;
    private boolean ID_RETURN = false;
    /**
     * Kept across calls, so a call whose codec byte matches neither known value reuses the
     * previous call's video type.
     */
    private String videoType = "";
    private PacketTimeoutThread packetTimeoutThread;

    /**
     * Creates the socket only if no instance has done so yet, but every construction starts its
     * own SendThread and PacketTimeoutThread. The receive loop in run is not started here, so it
     * must be run by some other thread.
     */
    public UDPSocket() {
        try {
            if (udpSendSocket == null) {
                udpSendSocket = new DatagramSocket();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendThread = new SendThread();
        sendThread.start();
        packetTimeoutThread = new PacketTimeoutThread();
        packetTimeoutThread.start();

    }

    public void run() {
        while (true) {
            Log.v(LOGTAG, "---<UDPSocket>thread receiver start -- sendList:" + sendList.size() + "  recList:" + recList.size());
            // Keeps the duplicate list short: once it holds more than 15 packets it is emptied,
            // even though its entries may still be inside the retry window.
            if (recList.size() > 15) {
                recList.clear();
            }
            // A fresh 10240-byte buffer for each datagram, because the UDPPacket built from it is
            // kept in recList; a longer datagram is cut off at this size.
            byte[] msg = new byte[10240];
            DatagramPacket packet = new DatagramPacket(msg, msg.length);
            try {
                udpSendSocket.receive(packet);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // After a receive failure the loop sleeps 600000 ms (ten minutes) before
                    // trying the socket again.
                    Thread.sleep(600000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                continue;
            }
            delRecData(packet);
        }
    }

    /**
     * Sorts a datagram by length: 4 bytes is an acknowledgement of one of our packets, 12 or more
     * is a command, and anything else is ignored. The first 4 bytes are always the packet id, and
     * bytes 8 to 11 choose the command family.
     */
    public void delRecData(DatagramPacket packet) {
        UDPPacket mUDPPacket = new UDPPacket(packet, new Date(), null, 0);
        byte[] id = new byte[4];
        byte[] recData = new byte[packet.getLength()];
        int dataLen = packet.getLength();
        String ipAddr = packet.getAddress().getHostAddress().toString();
        String callType = null;
        System.arraycopy(packet.getData(), 0, recData, 0, packet.getLength());
        if (dataLen < 4) {
            return;
        }
        System.arraycopy(recData, 0, id, 0, 4);
        int pakId = DataConvert.getInt(id, 3);
        /*----------感知是否收到回传的数据包，并相应处理-------------*/
        if (dataLen == 4) {
            Log.v(LOGTAG, "---<UDPSocket>receive 4Byte packet data");
            for (int i = 0; i < sendList.size(); i++) {
                if (sendList.isEmpty() || i > sendList.size()) {
                    continue;
                }
                UDPPacket uPacket = sendList.get(i);
                DatagramPacket pak = uPacket.packet;
                byte[] tempId = new byte[4];
                System.arraycopy(pak.getData(), 0, tempId, 0, 4);
                int listId = DataConvert.getInt(tempId, 3);
                if (listId == pakId) {
                    Log.v(LOGTAG, "---<UDPSocket>receive effective packet");
                    ID_RETURN = true;
                    if (!sendList.isEmpty()) {
                        sendList.remove(uPacket);
                    }
                    return;
                }
            }
            return;
            /*----------接收一条UDP数据命令进行处理-----------*/
        } else if (dataLen >= 12) {
            boolean sameID = false;
            /*-----排除已收到的数据包-----*/
            if (pakId != 0) {
                // The acknowledgement goes out before the duplicate check, so a sender whose
                // earlier acknowledgement was lost still gets one and stops retrying.
                returnID(recData, ipAddr, packet.getPort());
                if (recList.size() > 0) {
                    for (int i = 0; i < recList.size(); i++) {
                        sameID = false;
                        UDPPacket checkPak = recList.get(i);
                        String checkIp = checkPak.packet.getAddress().getHostAddress();
                        long checkDate = checkPak.sendDate.getTime();
                        byte[] checkPakId = new byte[4];
                        System.arraycopy(checkPak.packet.getData(), 0, checkPakId, 0, 4);
                        int checkId = DataConvert.getInt(checkPakId, 3);
                        if (checkId == pakId && checkIp.equals(ipAddr)) {
                            // A repeat counts only within the window: the same id from the same IP
                            // 3200 ms or more after the stored copy is processed again.
                            if (System.currentTimeMillis() - checkDate < PACKET_RETRY_TIMEOUT) {
                                Log.v(LOGTAG, "---<UDPSocket>receive duplicate command");
                                sameID = true;
                                break;
                            }
                        }
                    }
                }

            }
            if (sameID == false) {
                //----打印16进制格式的数据----
                StringBuffer sb = new StringBuffer();
                sb.append("Receive data: ");
                for (int i = 0; i < dataLen; i++) {
                    // Each byte is masked to 0..255 and shown as two uppercase hex digits; for
                    // example 0x0A gives "A", which is padded to "0A ".
                    String temp = Integer.toHexString(recData[i] & 0xff).toUpperCase();
                    if (temp.length() == 1) {
                        sb.append("0" + temp + " ");
                    } else {
                        sb.append(temp + " ");
                    }
                }
                Log.v(LOGTAG, "---<UDPSocket>receive data, come from:" + ipAddr + ":" + packet.getPort() + " - length:" + dataLen);
                Log.d(LOGTAG, sb.toString());
                // Registered in recList for duplicate checks and with the timeout thread, which
                // removes it from recList once PACKET_RETRY_TIMEOUT has passed.
                recList.add(mUDPPacket);
                packetTimeoutThread.putData(mUDPPacket);
                // Command 00 06 carries video configuration: a length read by DataConvert.getInt
                // at offset 79, followed by that many bytes from offset 80.
                if (recData[8] == (byte) 0x00 && recData[9] == (byte) 0x06) {
                    Log.v(LOGTAG, "---<UDPSocket>receive \"video config\" command, CallParameters.VIDEO_CONFIG_LENGTH="
                            + CallParameters.VIDEO_CONFIG_LENGTH);
                    int configLength = dataLen >= 80 ? DataConvert.getInt(recData, 79) : -1;
                    // The length must fit the received data. With dataLen 200, a length of 100
                    // copies bytes 80 to 179, while 150 is rejected because only 120 bytes follow
                    // offset 80. Packets shorter than 80 bytes give -1 and are rejected.
                    if (configLength < 0 || configLength > dataLen - 80) {
                        Log.v(LOGTAG, "---<UDPSocket>invalid \"video config\" length:" + configLength);
                        return;
                    }
                    CallParameters.VIDEO_CONFIG_LENGTH = configLength;
                    CallParameters.VIDEO_CONFIG_DATA = new byte[CallParameters.VIDEO_CONFIG_LENGTH];
                    System.arraycopy(recData, 80, CallParameters.VIDEO_CONFIG_DATA, 0, CallParameters.VIDEO_CONFIG_LENGTH);
                } else if (recData[8] == (byte) 0x00 && recData[9] == (byte) 0x00 && recData[10] == (byte) 0x00 && recData[11] == (byte) 0x00) {
                    // Bytes 12 to 15 hold the control subcommand, so they must be present before
                    // they are read.
                    if (dataLen < 16) {
                        return;
                    }
					/*-----P2P控制类命令-----*/
                    //one-home-two-dev call
                    if (recData[12] == (byte) 0x07 && recData[13] == (byte) 0x01 && recData[14] == (byte) 0x00 && recData[15] == (byte) 0x00) {
                        Log.v(LOGTAG, "---<UDPSocket>receive \"one-home-two-dev call\" command");
                        // The call packet is read up to offset 91, since the caller address is 16
                        // bytes from offset 76, so shorter packets are dropped.
                        if (dataLen < 92) {
                            return;
                        }
                        // Only one call at a time: while busy the caller gets a denial sent up to
                        // 4 times, and no screen or ringtone is started.
                        if (CallParameters.CALL_BUSY == true) {
                            udpTransCallDenied(ipAddr, CallParameters.NOT_TRANS_BY_CENTER, 4);
                        } else {
                            CallParameters.CALL_BUSY = true;
                            // Byte 68 picks the codec and byte 64 picks the caller kind; a value
                            // outside 0 to 3 leaves callType null in the intent.
                            if (recData[68] == (byte) 0x0) {
                                videoType = "VIDEO_H264";
                            } else if (recData[68] == (byte) 0x1) {
                                videoType = "VIDEO_MPEG4";
                            }
                            if (recData[64] == (byte) 0) {
                                callType = "TYPE_CENTER";
                            } else if (recData[64] == (byte) 1) {
                                callType = "TYPE_DOOR";
                            } else if (recData[64] == (byte) 2) {
                                callType = "TYPE_XC";
                            } else if (recData[64] == (byte) 3) {
                                callType = "TYPE_USER";
                            }
                            // Acquires the service lock before replying and opening VideoDisplay,
                            // which receives the caller-reported address as sendIP and the
                            // datagram's source address as mainDevIP.
                            UDPService.acquireLock();
                            udpTransCallPermitted(ipAddr, CallParameters.NOT_TRANS_BY_CENTER, 4);
                            byte[] ipInBytes = new byte[16];
                            System.arraycopy(recData, 76, ipInBytes, 0, 16);
                            // The 16 address bytes are decoded with the platform charset and
                            // trimmed of surrounding padding such as spaces or NUL bytes.
                            String incomeIp = new String(ipInBytes).trim();
                            Intent permittedIntent = new Intent().setClass(UDPService.context, VideoDisplay.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("callType", callType)
                                    .putExtra("videoType", videoType)
                                    .putExtra("sendIP", incomeIp)
                                    .putExtra("mainDevIP", ipAddr);
                            UDPService.context.startActivity(permittedIntent);
                            // Stops any ringtone still playing, then reinitialises and starts it,
                            // so a new call always rings from a fresh player.
                            RingtonePlayer.stopPlayer();
                            RingtonePlayer.initPlayer(UDPService.context);
                            RingtonePlayer.startPlayer();
                        }
                    } else if (recData[12] == (byte) 0x09 && recData[13] == (byte) 0x01 && recData[14] == (byte) 0x00 && recData[15] == (byte) 0x00) {
                        // Answer message (09 01 00 00): clears the busy flag so new calls are
                        // accepted, stops the ringtone and tells the monitor screen to finish.
                        CallParameters.CALL_BUSY = false;
                        CallParameters.isSendCallOver = false;
                        Log.v(LOGTAG, "---<UDPSocket>receive \"one-home-two-dev call-answer\" command");
                        RingtonePlayer.stopPlayer();
                        if (UDPService.context != null) {
                            UDPService.context.sendBroadcast(new Intent("FinishMonitorGateway"));
                        }
                    } else if ((recData[12] == (byte) 0x08 && recData[13] == (byte) 0x01 && recData[14] == (byte) 0x00 && recData[15] == (byte) 0x00) ||
                            (recData[12] == (byte) 0x03 && recData[13] == (byte) 0x00 && recData[14] == (byte) 0x00 && recData[15] == (byte) 0x00)) {
                        CallParameters.CALL_BUSY = false;
                        Log.v(LOGTAG, "---<UDPSocket>receive \"one-home-two-dev call-over\" command");
                        RingtonePlayer.stopPlayer();
                        if (UDPService.context != null) {
                            UDPService.context.sendBroadcast(new Intent("FinishMonitorGateway"));
                        }
                    } else {
                        // Any other control subcommand, and every command outside families 00 06
                        // and 00 00 00 00, goes to both video handlers unchanged.
                        ShowU9Video.onReceiveUDP(recData);
                        LocalShowVideo.onReceiveUDP(recData);
                    }
                } else {
					/*-----视频通信类命令----*/
                    ShowU9Video.onReceiveUDP(recData);
                    LocalShowVideo.onReceiveUDP(recData);
                }
            }
        }
    }

    /**
     * Does nothing until a SendThread has been started. Holding the packetSend monitor is required
     * for notify, and because callers add to sendList before calling this, the sender's recheck
     * inside the same lock cannot miss the wake-up.
     */
    public static void notifySendThread() {
        if (sendThread != null) {
            synchronized (packetSend) {
                packetSend.notify();
            }
        }
    }

    //one-home-two-dev call-permitted
    public static void udpTransCallPermitted(String remoteIP, byte[] transInfo, int times) {
        UDPProtocol bytePacket = new UDPProtocol();
        byte[] sendData = bytePacket.transCallPermitted(remoteIP.getBytes(), transInfo);
        try {
            InetAddress remoteAddress = InetAddress.getByName(remoteIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallPermitted", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-permitted\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //one-home-two-dev call-denied
    public static void udpTransCallDenied(String remoteIP, byte[] transInfo, int times) {
        UDPProtocol bytePacket = new UDPProtocol();
        byte[] sendData = bytePacket.transCallDenied(remoteIP.getBytes(), transInfo);
        try {
            InetAddress remoteAddress = InetAddress.getByName(remoteIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallDenied", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-denied\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //one-home-two-dev call-answer
    public static void udpTransCallTalk(String remoteIP, byte[] transInfo, int times) {
        UDPProtocol bytePacket = new UDPProtocol();
        byte[] sendData = bytePacket.transCallTalk(remoteIP.getBytes(), transInfo);
        try {
            InetAddress remoteAddress = InetAddress.getByName(remoteIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallTalk", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-answer\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //one-home-two-dev call-over
    public static void udpTransCallOver(String remoteIP, byte[] transInfo, int times) {
        // Clears the busy flag before sending, so a new incoming call is accepted even if building
        // or queuing this message fails.
        CallParameters.CALL_BUSY = false;
        UDPProtocol bytePacket = new UDPProtocol();
        byte[] sendData = bytePacket.transCallOver(remoteIP.getBytes(), transInfo);
        try {
            InetAddress remoteAddress = InetAddress.getByName(remoteIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpOneHomeTwoDevCallOver", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"one-home-two-dev call-over\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //call-answer
    public static void udpCallTalk(String sendIP, int times) {
        UDPProtocol bytePacket = new UDPProtocol();
        byte[] sendData = bytePacket.callTalk(1);
        try {
            InetAddress remoteAddress = InetAddress.getByName(sendIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpCallTalk", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"call-talk\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //call-over
    public static void udpCallOver(String sendIP, String dstIP, int times) {
        // Clears the busy flag first, so a new incoming call is accepted even if building or
        // queuing this message fails.
        CallParameters.CALL_BUSY = false;
        UDPProtocol bytePacket = new UDPProtocol();
        byte[] sendData = bytePacket.callOver(1);
        try {
            InetAddress remoteAddress = InetAddress.getByName(sendIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpCallOver", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"call-over\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //unlock
    public static void udpUnlock(String remoteIP, int times) {
        byte[] sendData = new UDPProtocol().unlock(1);
        try {
            // A null address falls back to callingIp, the last stored calling peer.
            InetAddress remoteAddress = InetAddress.getByName(remoteIP == null ? callingIp : remoteIP);
            DatagramPacket udpPacket = new DatagramPacket(sendData, sendData.length, remoteAddress, PORT);
            UDPPacket mUDPPacket = new UDPPacket(udpPacket, new Date(), "udpUnlock", times);
            sendList.add(mUDPPacket);
            notifySendThread();
            Log.v(LOGTAG, "---<UDPSocket>send \"unlockU9\" command");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Echoes the first 4 bytes, the packet id, straight back to the source IP and port. It is sent
     * once on the socket and not queued, so it is never retried.
     */
    private void returnID(byte[] sendData, String ip, int port) {
        byte[] send = new byte[4];
        try {
            System.arraycopy(sendData, 0, send, 0, 4);
            DatagramPacket udpPacket = new DatagramPacket(send, send.length, InetAddress.getByName(ip), port);
            udpSendSocket.send(udpPacket);
            Log.v(LOGTAG, "---<UDPSocket>return \"packet id\" to sender");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues a raw payload for up to 6 sends through the other UDPPacket constructor, doing the
     * work on a new short-lived thread so the caller does not wait for it.
     */
    public static void sendUdpData(final String remoteIP, final int targetPort, final byte[] sendData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UDPPacket mUDPPacket = new UDPPacket(remoteIP, targetPort, 6, sendData);
                    sendList.add(mUDPPacket);
                    notifySendThread();
                } catch (Exception ex) {
                    Log.e(LOGTAG, "发送数据失败！" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Takes turns over the queued packets: each pass sends every pending packet once, pausing 500
     * ms after each. For example, a lone packet queued with times 4 goes out at about 0, 500, 1000
     * and 1500 ms, and is removed on the fifth pass unless an acknowledgement removes it first.
     */
    private class SendThread extends Thread {
        @Override
        public void run() {
            threadSending = true;
            while (threadSending) {
                Log.v(LOGTAG, "---<UDPSocket>thread sender start -- sendList:" + sendList.size() + "  recList:" + recList.size());
                if (sendList.size() == 0) {
                    synchronized (packetSend) {
                        try {
                            // Checked again inside the lock so a packet queued between the outer
                            // check and taking the lock is not left waiting for another notify.
                            if (sendList.size() == 0) {
                                packetSend.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    continue;
                }

                // Works on a copy of the list, so acknowledgements and new packets can change
                // sendList during the pass without disturbing the loop; new packets are sent on
                // the next pass.
                UDPPacket[] pending = sendList.toArray(new UDPPacket[0]);
                for (int i = 0; i < pending.length; i++) {
                    UDPPacket dPacket = pending[i];
                    try {
                        if (dPacket.sendTimes < dPacket.totalTimes) {
                            udpSendSocket.send(dPacket.packet);
                            dPacket.sendTimes += 1;
                            Log.v(LOGTAG, "---<UDPSocket>send \"" + dPacket.packetType + "\" command, send to:"
                                    + dPacket.packet.getAddress().getHostAddress() + ":" + dPacket.packet.getPort()
                                    + ", send times=" + dPacket.sendTimes);
                            //打印UDP
                            StringBuffer sb = new StringBuffer();
                            sb.append("Send data: ");
                            // Dumps the packet's whole backing array, not just its length.
                            for (byte b : dPacket.packet.getData()) {
                                String temp = Integer.toHexString(b & 0xff).toUpperCase();
                                if (temp.length() == 1) {
                                    sb.append("0" + temp + " ");
                                } else {
                                    sb.append(temp + " ");
                                }
                            }
                            Log.d(LOGTAG, sb.toString());
                        } else {
                            if (!sendList.isEmpty()) {
                                sendList.remove(dPacket);
                            }
                            Log.v(LOGTAG, "---<UDPSocket>" + dPacket.packetType + " send timeout");
                        }
                        Thread.sleep(500);
                    } catch (Exception e) {
                        // Any send failure, such as an unreachable network, drops every queued
                        // packet, not only the failing one, and ends the current pass.
                        if (null != sendList && !sendList.isEmpty()) {
                            sendList.clear();
                        }
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

    //失效包检察线程
    private class PacketTimeoutThread extends Thread {
        /**
         * Maps each accepted incoming packet to the time it was registered; ConcurrentHashMap lets
         * putData add entries while the run loop walks them.
         */
        private Map<UDPPacket, Long> waitPackages;
        private byte[] lock = new byte[0];

        public PacketTimeoutThread() {
            waitPackages = new ConcurrentHashMap<UDPPacket, Long>();
        }

        /**
         * Called from the receive path. It empties the map once it holds more than 30 entries,
         * then records the packet and wakes the loop only if it is blocked in lock.wait().
         */
        public void putData(UDPPacket udpPacket) {
            synchronized (lock) {
                if (waitPackages.size() > 30) {
                    waitPackages.clear();
                }
                waitPackages.put(udpPacket, System.currentTimeMillis());
                if (this.getState() == State.WAITING) {//添加完数据就唤起，等待解析数据的线程
                    lock.notify();
                }
            }
        }

        @Override
        public void run() {

            try {
                // Waits while there is nothing to expire, otherwise once a second removes every
                // packet registered at least PACKET_RETRY_TIMEOUT ms ago from both recList and the
                // map. The sleep happens outside the lock, so putData is never blocked by it.
                while (!this.isInterrupted()) {
                    synchronized (lock) {
                        if (waitPackages.isEmpty() || recList.isEmpty()) {
                            lock.wait();
                        }

                        Set<Map.Entry<UDPPacket, Long>> entrys = waitPackages.entrySet();
                        Iterator<Map.Entry<UDPPacket, Long>> iterator = entrys.iterator();
                        Map.Entry<UDPPacket, Long> entry0 = null;
                        while (iterator.hasNext()) {
                            entry0 = iterator.next();
                            if (entry0 != null) {
                                if (entry0.getValue() + PACKET_RETRY_TIMEOUT <= System.currentTimeMillis()) {
                                    recList.remove(entry0.getKey());//删除 无效重发包
                                    waitPackages.remove(entry0.getKey());
                                }
                            } else {
                                entrys.remove(entry0);//取值为null 直接删除entry
                            }
                        }
                    }
                    Thread.sleep(1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
