/*
 * Base class for the uhomeusers tests: before each test it points GlobalTools.URL at the shared
 * HTTP server, adds a new account and stores that account's token under GlobalUtils.TOKEN where
 * the app reads it. JUnit runs a superclass @Before before the subclass's, so subclass setup
 * already sees a logged-in account. equipment adds server records to that account, and await polls
 * a condition while running the main looper.
 */
package com.talleto.pricloud.uhomeusers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talleto.pricloud.http.GlobalTools;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;

/** The app server with a logged-in account whose token the app keeps, as after the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class UhomeTestBase {
    protected HttpStandIn server;
    protected HttpStandIn.Account account;

    @Before
    public void logIn() throws Exception {
        // The server is shared across tests, so each test adds an account of its own instead of
        // relying on an empty server.
        server = HttpStandIn.shared();
        GlobalTools.URL = server.url();
        // The number is "1390000" plus nanoTime % 10000 without padding; for example 123456789
        // gives 6789 and "13900006789", while 42 gives "139000042".
        account = server.addAccount("1390000" + System.nanoTime() % 10000, "secret");
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
    }

    /** An equipment as the server keeps it (Equipment field names). */
    protected Map<String, String> equipment(String id, String name, String tag, String identify, String ip,
                                            int port, int port1, String user, String pwd) {
        // The map is returned so a caller can overwrite fields, such as equipmentTypeID, which
        // defaults to "1"; the house ID is the same as the equipment ID.
        Map<String, String> e = new LinkedHashMap<>();
        e.put("equipmentID", id);
        e.put("equipmentTerminal", name);
        e.put("equipmentPluginTag", tag);
        e.put("equipmentIdentify", identify);
        e.put("equipmentIP", ip);
        e.put("equipmentPort", String.valueOf(port));
        e.put("equipmentPort1", String.valueOf(port1));
        e.put("equipmentName", user);
        e.put("equipmentPWD", pwd);
        e.put("equipmentTypeID", "1");
        e.put("equipmentHouseID", id);
        account.equipments.add(e);
        return e;
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 750 rounds of a 20 ms sleep, about 15 s plus idle time; each round idles the
        // main looper so posted callbacks and responses run.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
