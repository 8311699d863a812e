/*
 * Tests SmartLoginActivity logging in to gateway GW01 from the base setup. login types the id and
 * password into the fields and clicks login, either on a new screen or on a given one.
 * cloud.count("03") counts messages with that code, and the waits combine it with
 * NetSDK.isConnecting to know when an attempt has ended. Idling the main looper 21 s lets any
 * delayed failure toast come out: success must raise none and finish the screen, while failure
 * must raise the toast and keep the screen open.
 */
package com.talleto.pricloud.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.core.ConnectionManager;

import com.talleto.pricloud.R;
import com.talleto.pricloud.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SmartLoginActivityTest extends GatewayTestBase {

    private SmartLoginActivity login(String id, String pwd) {
        return login(Robolectric.setupActivity(SmartLoginActivity.class), id, pwd);
    }

    private SmartLoginActivity login(SmartLoginActivity activity, String id, String pwd) {
        ((EditText) activity.findViewById(R.id.et_smart_id)).setText(id);
        ((EditText) activity.findViewById(R.id.et_smart_pwd)).setText(pwd);
        activity.findViewById(R.id.btn_smart_login).performClick();
        return activity;
    }

    @Test
    public void loginOpensTheDeviceScreenAndNoFailureFollows() throws Exception {
        // The id is typed in lower case, yet both the extra and the saved preference carry "GW01".
        SmartLoginActivity activity = login("gw01", "1234");
        await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmartDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GW01", next.getStringExtra("gateway_id"));
        assertEquals("GW01", SPUtils.getString(activity, "gateway_id", null));
        // Runs past any pending failure timer; a successful login must leave no toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordEndsInTheFailureToast() throws Exception {
        loginFails(login("GW01", "9999"));
    }

    @Test
    public void aSecondTryWithinTenSecondsWaitsAndEndsWithTheScreen() throws Exception {
        ActivityController<SmartLoginActivity> screen = Robolectric.buildActivity(SmartLoginActivity.class).setup();
        login(screen.get(), "GW01", "9999");
        // Waits for the first wrong-password attempt to finish before the second try is made.
        await(() -> cloud.count("03") > 0 && !NetSDK.isConnecting("GW01"));
        int tried = cloud.count("03");
        login(screen.get(), "GW01", "1234");
        Thread.sleep(500);
        // The screen is destroyed before looper time passes, so whatever the second try left
        // pending must not start a screen or send another "03" message.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(500);
        assertEquals(tried, cloud.count("03"));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    private void loginFails(SmartLoginActivity activity) throws Exception {
        int tried = cloud.count("03");
        // tried is taken before waiting so that only messages from this attempt are counted.
        await(() -> cloud.count("03") > tried && !NetSDK.isConnecting("GW01"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("网关登陆失败，请检查网关账号和密码重新连接", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGatewayOnAnotherServerIsFollowedThere() throws Exception {
        // Placing the gateway on another host, the connection must end up at that address after
        // login.
        gw.host = "127.0.0.2";
        SmartLoginActivity activity = login("GW01", "1234");
        await(activity::isFinishing);
        assertEquals("127.0.0.2", ConnectionManager.getInstance().getConnection("GW01").getHost());
    }

    @Test
    public void searchFindsTheGatewayOnTheLan() throws Exception {
        Robolectric.setupActivity(SmartLoginActivity.class).findViewById(R.id.btn_smart_search).performClick();
        // A LAN search is only seen through the screen's log line naming the gateway found.
        await(() -> ShadowLog.getLogsForTag("SmartLoginActivity").stream().anyMatch(l -> l.msg.equals("run: GW01")));
    }
}
