/*
 * Drives the whole app end to end in one Robolectric test. It seeds the HTTP server with an
 * account, its tabs, a door, a bulletin, an indoor unit and weather, and starts a home gateway and
 * a door station on loopback addresses. It then walks from the splash screen through login, the
 * main screen and each tab to a door call, and finally restarts the app. open pumps the main
 * looper and hands started services and activities to Robolectric. show lets a screen settle, then
 * prints its visible texts through collect. SERVICES keeps each service created only once across
 * calls.
 */
package com.talleto.pricloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talleto.pricloud.activityh5.H5LoginActivity;
import com.talleto.pricloud.activityh5.XWalkJavaScriptInterface;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.main.MainActivity;
import com.talleto.pricloud.main.SplashActivity;
import com.talleto.pricloud.uhomeusers.VideoSurveillanceGridActivity;
import com.talleto.pricloud.uhomeusers.videotalk.VideoDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DoorStationStandIn;
import standin.HomeGatewayStandIn;
import standin.HttpStandIn;

/**
 * The start (mvn -B -ntp -q -Pstart test): the stand-ins come up on loopback, SplashActivity is
 * launched under Robolectric as a phone would launch it, and the screens a user reaches are
 * followed; each prints what it shows (the visible texts of its view tree, or the page it loads).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * The account below and the login form both use this number, so the sign-in handed to the
     * bridge matches the added account.
     */
    private static final String MOBILE = "13800000000";
    /**
     * Services created so far, keyed by component and shared by every open call; a service started
     * again gets a new start command instead of a second instance.
     */
    private static final Map<ComponentName, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    @Test
    public void start() throws Exception {
        HttpStandIn server = HttpStandIn.shared();
        // Pointing GlobalTools.URL at the local server before any screen opens sends the app's
        // requests there.
        GlobalTools.URL = server.url();
        HttpStandIn.Account account = server.addAccount(MOBILE, "123456");
        // Each tab array holds a label and a kind, plus a page path for the h5 kind.
        account.tabs.add(new String[] {"停车", "parking"});
        account.tabs.add(new String[] {"智能家居", "smarthome"});
        account.tabs.add(new String[] {"商城", "h5", "/view/goods/index.html"});
        for (String[] tab : new String[][] {{"开门", "unlock"}, {"呼叫", "doorcall"}, {"公告", "notice"}, {"视频监控", "video"}, {"控制中心", "control"}}) {
            account.tabs.add(tab);
        }
        account.doors.add(new String[] {"door-1", "1号门", "talk-1"});
        account.bulletins.add(new String[] {"通知", "停水", "明天8点到12点停水", "2026-12-18 08:00"});
        account.equipments.add(new HashMap<>(Map.of("equipmentID", "e1", "equipmentTerminal", "室内机", "equipmentPluginTag", "UDP",
                "equipmentIP", "127.0.0.3", "equipmentPort", "7800", "equipmentPort1", "8800", "equipmentHouseID", "0000000000000101")));
        server.weather.put("深圳", new String[] {"20", "22"});
        // The system property and the gateway below use the same address, 127.0.0.2.
        System.setProperty("server.host", "127.0.0.2");
        new HomeGatewayStandIn("127.0.0.2", 7800, "GW-0001", "客厅网关", "1234");
        DoorStationStandIn door = new DoorStationStandIn("127.0.0.3", 7800, 0, "0000000000000101", "1234");
        Application app = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network, so checks on the active network, such as
        // NetworkUtil.isNetworkAvailable, find it up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Registers the default ringtone with the shadow media player as a 3000 ms clip, so the
        // player knows that source when a call rings.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // setup() runs the splash screen through create, start, resume and visible; the login
        // screen it starts is then picked up by open.
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity login = show(open(H5LoginActivity.class));

        // the login page signs in with its server, then hands the answers to the bridge
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/h5/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + MOBILE + "&pwd=123456").getBytes(StandardCharsets.UTF_8));
        }
        // The reply's publicInfo, o2oInfo and userinfo members go to the bridge as their JSON
        // text; a missing member would make get return null and fail here.
        JsonObject page = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        // The bridge is the object the login screen registered on its WebView under the name
        // ulife, reached through the WebView's shadow.
        XWalkJavaScriptInterface ulife = (XWalkJavaScriptInterface) shadowOf(web(login)).getJavascriptInterface("ulife");
        ulife.callUserInfo2Method(page.get("publicInfo").toString(), page.get("o2oInfo").toString(),
                page.get("userinfo").toString(), MOBILE, "123456");
        // Going to the index after the user info is stored is what starts MainActivity, which the
        // next open waits for.
        ulife.callGoIndexMethod("", "0");
        Activity main = show(open(MainActivity.class));

        // Each click is followed by open(null), which takes whatever screen the click started, and
        // show then prints it.
        main.findViewById(R.id.rl_family_lock).performClick();
        show(open(null));
        main.findViewById(R.id.rl_family_car).performClick();
        show(open(null));
        ViewGroup tabs = main.findViewById(R.id.rg_main_tabs);
        Activity grid = null;
        // Starts at child 1, so the first tab is never clicked, and keeps the screen that is the
        // video grid for the call below; if no tab opens it, grid stays null and the grid steps
        // fail.
        for (int i = 1; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            Activity screen = show(open(null));
            grid = screen instanceof VideoSurveillanceGridActivity ? screen : grid;
        }

        System.out.println("-- the indoor unit in the video grid registers the phone; the door station rings");
        GridView devices = grid.findViewById(R.id.gv_video);
        // Clicking the first item, with a view made by the adapter, acts as a tap on the first
        // unit in the grid.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        // Advances the main looper and sleeps in 20 ms steps until the door station has recorded a
        // register event; the number of rounds has no limit.
        while (!door.events.contains("register")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("door station: " + door.events);
        door.ring();
        // open waits for VideoDisplay, which the ring starts, then the hang-up button on that
        // screen is clicked.
        show(open(VideoDisplay.class)).findViewById(R.id.btnHangUp).performClick();

        System.out.println("-- a later start logs in by itself");
        // The second splash start runs with the login data from the first run already kept, and
        // open expects MainActivity directly.
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show(open(MainActivity.class));
    }

    /**
     * Runs the main looper until the app starts the screen (any, when null), then creates it; the
     * services the app starts meanwhile run as on a phone (each created once, then bindable).
     */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 500 rounds, each 20 ms of looper time plus a 20 ms sleep, so about 10 s of looper
        // time pass before the AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent;
            // Started services are drained before activities, so a service started in the same
            // round is created before any screen is looked for.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (!SERVICES.containsKey(intent.getComponent())) {
                    Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                    SERVICES.put(intent.getComponent(), Robolectric.buildService(type, intent).create());
                    // Registers the created service's onBind result for this intent, so the app's
                    // bindService calls for that component connect to it.
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), SERVICES.get(intent.getComponent()).get().onBind(intent));
                }
                // Every start, first or repeated, reaches onStartCommand with the round number as
                // its start id.
                SERVICES.get(intent.getComponent()).withIntent(intent).startCommand(0, i);
            }
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component, or for other screens when one is named, are taken
                // off the queue and dropped; they are not seen again.
                if (intent.getComponent() != null && (screen == null || intent.getComponent().getClassName().equals(screen.getName()))) {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // The first matching intent wins; its screen is built with that intent and
                    // fully set up before it is returned.
                    return Robolectric.buildActivity(type, intent).setup().get();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError((screen == null ? "a screen" : screen.getName()) + " not started");
    }

    /**
     * The web view is the first child of the container with id wv, not the container itself.
     */
    private static WebView web(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.wv)).getChildAt(0);
    }

    /** Prints the screen's visible texts once its answers have come in. */
    private static Activity show(Activity activity) throws InterruptedException {
        // 50 rounds give the screen about 1 s of looper time, along with real sleeps, for its
        // replies to arrive before its texts are read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A WebView is recorded by the URL it last loaded instead of by its content.
        if (view instanceof WebView) {
            texts.add("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
