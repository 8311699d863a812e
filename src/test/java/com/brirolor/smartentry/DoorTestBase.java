package com.brirolor.smartentry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.velravan.entity.GlobalUtils;
import com.velravan.entity.House;
import com.velravan.entity.PriRoomView;
import com.velravan.utils.SPUtils;
import com.yzx.api.UCSCall;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import standin.HttpStandIn;
import standin.VoipStandIn;

/** A logged-in house (as the login leaves it) with two doors on the server and on the VoIP cloud. */
@RunWith(RobolectricTestRunner.class)
public abstract class DoorTestBase {
    /**
     * One door as cached JSON, matching door-1 on the server, so call screens can name talk-1
     * without asking the server.
     */
    protected static final String DOORS = "[{\"EQ_Num\":\"door-1\",\"EQ_Name\":\"1号门\",\"EQ_TalkName\":\"talk-1\"}]";
    protected HttpStandIn server;
    protected HttpStandIn.Account account;
    protected VoipStandIn voip = VoipStandIn.shared();
    /**
     * Stays null unless connect ran, which is why hangUpAndStop checks it.
     */
    protected ServiceController<CloudCallService> sdk;

    @Before
    public void logIn() throws Exception {
        server = HttpStandIn.shared();
        account = server.addAccount("139" + System.nanoTime() % 100000000, "secret");
        account.doors.add(new String[]{"door-1", "1号门", "talk-1"});
        account.doors.add(new String[]{"door-2", "2号门", "talk-2"});
        // Screens read the token and host back from SPUtils, not from this test.
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
        SPUtils.getInstance().savePamars("privateHost", server.url());
        CustomerCloudApi.initPrivate(server.url());
        CustomerCloudApi.initPrivateU9(server.url());
        // Screens take the house id and community id from GlobalUtils, so both must match the
        // account.
        GlobalUtils.house = new House();
        GlobalUtils.house.setID(account.houseId);
        PriRoomView room = new PriRoomView();
        room.setCO_ID(account.communityId);
        GlobalUtils.setPriRoomView(room);
        // This account and password must match the Account and PassWord in the config that connect
        // passes.
        voip.accounts.put("phone-1", "pw");
        voip.addDoor("talk-1");
        voip.addDoor("talk-2");
    }

    /** The phone on Wi-Fi (Robolectric's default network is 2G, where video calls are refused). */
    protected static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The intercom SDK service running and the phone on line. */
    protected void connect() {
        sdk = Robolectric.buildService(CloudCallService.class).create();
        // Configured after the service is created, before connecting, with the phone account
        // registered in logIn.
        CloudCallService.initConfig("{\"Account\":\"phone-1\",\"PassWord\":\"pw\",\"YzxOpenName\":\"app\"}");
        CloudCall.connect();
        // Lets the connection callbacks posted to the main looper run before the test goes on.
        idle();
    }

    @After
    public void hangUpAndStop() {
        // Runs whether or not a call was made.
        UCSCall.hangUp("");
        if (sdk != null) {
            sdk.destroy();
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers of the HTTP stand-in come on other threads). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Same 500 × 20 ms pattern as CustomerCloudApiTest.run. The final assert fails the test if
        // the condition still does not hold, so await never returns quietly on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
