package com.talleto.pricloud.family;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.sdk.UserNetSDK;
import cc.talletro.ihome.wan.util.MD5Util;

import com.talleto.pricloud.family.callback.CallBackDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.GatewayStandIn;
import standin.GatewayStandIn.Device;

/** The gateway cloud stand-in with gateway GW01 (password 1234) and its devices, rooms and scenes. */
@RunWith(RobolectricTestRunner.class)
public abstract class GatewayTestBase {
    protected GatewayStandIn cloud;
    protected GatewayStandIn.Gateway gw;

    @Before
    public void startGateway() throws Exception {
        cloud = GatewayStandIn.shared(UserNetSDK.SERVER_PORT, UserNetSDK.SEARCH_PORT).reset();
        gw = cloud.addGateway("GW01", "1234");
        gw.add(new Device("D61", "61", "客厅灯", "0"));
        gw.add(new Device("D16", "16", "插座", "0"));
        gw.add(new Device("D25", "25", "窗帘机械手", "03"));
        gw.add(new Device("D70", "70", "大门", "2"));
        gw.rooms.put("r1", "客厅");
        gw.scenes.put("s1", "回家");
    }

    @After
    public void disconnect() {
        NetSDK.disconnectAll();
        // runs what is still queued for the main thread, so EventBus delivers to later tests too
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs GW01 in as an earlier screen did; events go to no screen until one calls init. */
    protected void connect() {
        NetSDK.init(new CallBackDevice((SmartLoginActivity.LoginMessageHandle) null));
        NetSDK.connect("GW01", MD5Util.encrypt("1234"), new RegisterInfo("phone-1"));
        assertTrue(NetSDK.isConnected("GW01"));
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
