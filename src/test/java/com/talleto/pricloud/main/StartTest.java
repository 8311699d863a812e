/*
 * Drives the app's start-up under Robolectric against the shared HttpStandIn server. It covers the
 * splash screen, the H5 login page's JavaScript bridge, automatic login from a stored profile, the
 * main screen's tabs, and logout and cache cleaning. setUp points GlobalTools.URL at the server
 * and registers an account with three navigation tabs. Screens are chained through started, which
 * runs the main looper until the expected Intent appears; the next screen is then built from that
 * Intent. The bridge is read from the page's WebView under the name ulife.
 */
package com.talleto.pricloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.RadioButton;

import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.smartentry.activity.MsgCenterActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activityh5.H5LoginActivity;
import com.talleto.pricloud.activityh5.XWalkJavaScriptInterface;
import com.talleto.pricloud.entity.LoginData;
import com.talleto.pricloud.entity.NavigationBar;
import com.talleto.pricloud.family.SmartLoginActivity;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.uhomeusers.UhomeControlCenterActivity;
import com.talleto.pricloud.uhomeusers.VideoSurveillanceGridActivity;
import com.talleto.smarthome.ui.fragment.SmartHomeFragment;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.HttpStandIn;

/** The start: splash, automatic login, the H5 login page's bridge calls, logout and clean cache. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String MOBILE = "13900000001";
    private HttpStandIn server;
    private HttpStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        GlobalTools.URL = server.url();
        account = server.addAccount(MOBILE, "secret");
        // Tab order matters below: the first name is read back as tab 0's label, and clicks on
        // tabs 1 and 2 expect SmartHomeFragment and SmartLoginActivity.
        account.tabs.add(new String[] {"停车", "parking"});
        account.tabs.add(new String[] {"智能家居", "smarthome"});
        account.tabs.add(new String[] {"智能设备", "smartdevice"});
    }

    /** Runs the main looper (its clock too) until the app starts the screen, at most 10 s. */
    private static Intent started(Class<?> screen) throws InterruptedException {
        // Each round advances the looper clock by 20 ms. It then drains every started Intent
        // queued on the application, dropping those without a component and those for other
        // screens. A dropped Intent is gone, so a later call cannot find a screen started before
        // it.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(screen.getName() + " not started");
    }

    private static XWalkJavaScriptInterface ulife(Activity activity) {
        // The WebView is the first child of the R.id.wv container, and the bridge is the object
        // registered there under the JavaScript name ulife.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.wv)).getChildAt(0);
        return (XWalkJavaScriptInterface) shadowOf(web).getJavascriptInterface("ulife");
    }

    private void storeLogin(String pwd) {
        // The profile holds only mobile and pwd; the splash uses it later to log in again.
        MyApplication.setUserInfo(new Gson().fromJson("{\"mobile\":\"" + MOBILE + "\",\"pwd\":\"" + pwd + "\"}",
                LoginData.Data.class));
    }

    /** What the H5 login page gets from its server before it calls the bridge. */
    private JsonObject h5Login(String pwd) throws Exception {
        // Posts the form straight through HttpURLConnection, bypassing the app. The reply's
        // publicInfo, o2oInfo and userinfo members are later passed to the bridge as JSON text.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/h5/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + MOBILE + "&pwd=" + pwd).getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
    }

    @Test
    public void firstStartOpensTheLoginPage() throws Exception {
        // Counts requests already recorded by the shared server, so only those sent during this
        // test are searched for a login call.
        int sent = server.received.size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity login = Robolectric.buildActivity(H5LoginActivity.class, started(H5LoginActivity.class)).setup().get();
        WebView web = (WebView) ((ViewGroup) login.findViewById(R.id.wv)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GlobalTools.h5url + "/view/"));
        // With no stored login, the splash must open the page without calling /api/login.
        assertTrue(server.received.subList(sent, server.received.size()).stream().noneMatch(r -> r.path.equals("/api/login")));
    }

    @Test
    public void afterTheSplashALostNetworkIsToldToTheUser() {
        // The splash is taken through its whole lifecycle first, so the toast below comes from
        // something still listening after the splash is destroyed.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION simulates a lost
        // connection. idle() runs the delivery on the main looper before the toast is checked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("网络连接错误！"));
    }

    @Test
    public void loginThroughTheBridgeOpensTheNativeOrTheH5Home() throws Exception {
        Activity login = Robolectric.buildActivity(H5LoginActivity.class).setup().get();
        JsonObject page = h5Login("secret");
        // toString() on each JsonElement turns it back into JSON text for the bridge's String
        // parameters.
        ulife(login).callUserInfo2Method(page.get("publicInfo").toString(), page.get("o2oInfo").toString(),
                page.get("userinfo").toString(), MOBILE, "secret");
        assertTrue(MyApplication.isLogin);
        assertEquals("secret", MyApplication.getUserInfo().getPwd());
        // The login stores the server it talked to as privateHost.
        assertEquals(server.url(), SPUtils.getInstance().getPamars("privateHost"));

        // The second argument picks the home screen. "0" starts MainActivity with intype 0 and the
        // server's navigation bar. "1" starts H5MainActivity and saves IS_OLD_VERSION as true.
        ulife(login).callGoIndexMethod("", "0");
        Intent main = started(MainActivity.class);
        assertEquals("0", main.getStringExtra("intype"));
        assertEquals("停车", ((NavigationBar) main.getSerializableExtra("navigationBar")).getData().get(0).getName());
        assertFalse(MyApplication.isoldversion);

        ulife(Robolectric.buildActivity(H5LoginActivity.class).setup().get()).callGoIndexMethod("", "1");
        started(H5MainActivity.class);
        assertTrue(SPUtils.getInstance().getBoolean(GlobalUtils.IS_OLD_VERSION));
        assertTrue(MyApplication.isoldversion);
    }

    @Test
    public void aLaterStartLogsInByItselfThroughTheFourRequests() throws Exception {
        // With a stored profile the splash logs in by itself. The token it saved must be the one
        // sent to /api/app/maintype, and the saved room_id must match the account.
        storeLogin("secret");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = started(MainActivity.class);
        assertTrue(MyApplication.isLogin);
        String token = SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        assertEquals(token, server.last("/api/app/maintype").params.get("token"));
        assertEquals(account.roomId, SPUtils.getInstance().getPamars("room_id"));

        // The main screen is built from the Intent the splash started, so its tabs come from the
        // navigation bar the server returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tabs);
        assertEquals("停车", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        tabs.getChildAt(1).performClick();
        // SmartHomeFragment is matched by class name like any screen, so tab 1 must start a
        // component with that name.
        started(SmartHomeFragment.class);
        tabs.getChildAt(2).performClick();
        started(SmartLoginActivity.class);
    }

    @Test
    public void theMainScreensTabsOpenTheDoorGridTheBulletinsTheVideoDevicesAndTheControlCenter() throws Exception {
        // The five types are in a fixed order; the clicks below rely on indexes 0 to 4 being
        // unlock, doorcall, notice, video and control.
        NavigationBar bar = new Gson().fromJson("{\"data\":[{\"name\":\"开锁\",\"type\":\"unlock\"},"
                + "{\"name\":\"呼叫\",\"type\":\"doorcall\"},{\"name\":\"公告\",\"type\":\"notice\"},"
                + "{\"name\":\"监控\",\"type\":\"video\"},{\"name\":\"控制\",\"type\":\"control\"}]}", NavigationBar.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("navigationBar", bar)).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main_tabs);
        tabs.getChildAt(0).performClick();
        // The unlock and doorcall tabs both open ChooseDoorActivity and differ only in is_unlock.
        // Each check reads the extra with the opposite default, so it fails if the extra is
        // missing.
        assertTrue(started(ChooseDoorActivity.class).getBooleanExtra("is_unlock", false));
        tabs.getChildAt(1).performClick();
        assertFalse(started(ChooseDoorActivity.class).getBooleanExtra("is_unlock", true));
        tabs.getChildAt(2).performClick();
        started(MsgCenterActivity.class);
        tabs.getChildAt(3).performClick();
        started(VideoSurveillanceGridActivity.class);
        tabs.getChildAt(4).performClick();
        started(UhomeControlCenterActivity.class);
    }

    @Test
    public void aWrongPasswordGoesBackToTheLoginPageWithTheServersMessage() throws Exception {
        // The server rejects this password. The splash must return to the login page, show the
        // server's message as a toast and leave isLogin false.
        storeLogin("wrong");
        Robolectric.buildActivity(SplashActivity.class).setup();
        started(H5LoginActivity.class);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.isLogin);
    }

    @Test
    public void logoutAndCleanCacheForgetTheStoredLogin() throws Exception {
        storeLogin("secret");
        // A valid token is stored so the logout has a session to end; afterwards the token must
        // read back as an empty string.
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
        Activity home = Robolectric.buildActivity(H5MainActivity.class).setup().get();
        ulife(home).callLogoutMethod();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Logout first shows a dialog; only its OK button clears the profile and token and opens
        // the login page.
        dialog.getWindow().findViewById(R.id.btn_ok).performClick();
        started(H5LoginActivity.class);
        assertNull(MyApplication.getUserInfo().getMobile());
        assertEquals("", SPUtils.getInstance().getPamars(GlobalUtils.TOKEN));

        // The profile is stored again because logout cleared it, so the null mobile checked at the
        // end shows that cleancache clears it as well.
        storeLogin("secret");
        // A file placed in the cache directory shows whether cleancache empties that directory.
        File cached = new File(home.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        ulife(home).cleancache();
        assertFalse(cached.exists());
        assertNull(MyApplication.getUserInfo().getMobile());
    }
}
