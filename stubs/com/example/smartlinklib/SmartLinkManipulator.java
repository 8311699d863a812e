// STAND-IN for the SmartLink Wi-Fi setup library (com.example.smartlinklib), which no registry serves.
package com.example.smartlinklib;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Gives a device that is not on Wi-Fi yet the network name and password: here one UDP datagram
 * "SMARTLINK\n" + ssid + "\n" + password (UTF-8) to the broadcast address (the property server.host
 * points it elsewhere) on {@link #port}, sent every 500 ms until StopConnection; after 30 s of
 * sending it stops by itself and calls onConnectTimeOut.
 */
public class SmartLinkManipulator {

    public interface ConnectCallBack {
        void onConnectTimeOut();

        void onConnect(ModuleInfo moduleInfo);

        void onConnectOk();
    }

    public static int port = 49999;
    private static SmartLinkManipulator instance;
    private DatagramSocket mSocket;
    private InetAddress mTarget;
    private byte[] mPacket;
    private volatile Thread mSender;

    public static synchronized SmartLinkManipulator getInstence() {
        if (instance == null) {
            instance = new SmartLinkManipulator();
        }
        return instance;
    }

    public void setConnection(String ssid, String password, Context context) throws SocketException, UnknownHostException {
        mTarget = InetAddress.getByName(System.getProperty("server.host", "255.255.255.255"));
        if (mSocket == null) {
            mSocket = new DatagramSocket();
            mSocket.setBroadcast(true);
        }
        mPacket = ("SMARTLINK\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
    }

    public void Startconnection(final ConnectCallBack callBack) {
        Thread sender = new Thread("SmartLink") {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + 30000;
                while (mSender == this && System.currentTimeMillis() < end) {
                    try {
                        mSocket.send(new DatagramPacket(mPacket, mPacket.length, mTarget, port));
                        sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (mSender == this) {
                    mSender = null;
                    callBack.onConnectTimeOut();
                }
            }
        };
        sender.setDaemon(true);
        mSender = sender;
        sender.start();
    }

    public void StopConnection() {
        Thread sender = mSender;
        mSender = null;
        if (sender != null) {
            sender.interrupt();
        }
    }
}
