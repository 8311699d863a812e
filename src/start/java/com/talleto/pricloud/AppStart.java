package com.talleto.pricloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talleto.pricloud.activityh5.H5LoginActivity;
import com.talleto.pricloud.activityh5.XWalkJavaScriptInterface;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.main.MainActivity;
import com.talleto.pricloud.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.HomeGatewayStandIn;
import standin.HttpStandIn;

/**
 * The start (mvn -B -ntp -q -Pstart test): the stand-ins come up on loopback, SplashActivity is
 * launched under Robolectric as a phone would launch it, and the screens a user reaches are
 * followed; each prints what it shows (the visible texts of its view tree, or the page it loads).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String MOBILE = "13800000000";

    @Test
    public void start() throws Exception {
        HttpStandIn server = HttpStandIn.shared();
        GlobalTools.URL = server.url();
        HttpStandIn.Account account = server.addAccount(MOBILE, "123456");
        account.tabs.add(new String[] {"停车", "parking"});
        account.tabs.add(new String[] {"智能家居", "smarthome"});
        account.tabs.add(new String[] {"商城", "h5", "/view/goods/index.html"});
        server.weather.put("深圳", new String[] {"20", "22"});
        System.setProperty("server.host", "127.0.0.2");
        new HomeGatewayStandIn("127.0.0.2", 7800, "GW-0001", "客厅网关", "1234");

        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity login = show(open(H5LoginActivity.class));

        // the login page signs in with its server, then hands the answers to the bridge
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/h5/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=" + MOBILE + "&pwd=123456").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject page = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        XWalkJavaScriptInterface ulife = (XWalkJavaScriptInterface) shadowOf(web(login)).getJavascriptInterface("ulife");
        ulife.callUserInfo2Method(page.get("publicInfo").toString(), page.get("o2oInfo").toString(),
                page.get("userinfo").toString(), MOBILE, "123456");
        ulife.callGoIndexMethod("", "0");
        Activity main = show(open(MainActivity.class));

        main.findViewById(R.id.rl_family_lock).performClick();
        show(open(null));
        main.findViewById(R.id.rl_family_car).performClick();
        show(open(null));
        ViewGroup tabs = main.findViewById(R.id.rg_main_tabs);
        tabs.getChildAt(1).performClick();
        show(open(null));
        tabs.getChildAt(2).performClick();
        show(open(null));

        System.out.println("-- a later start logs in by itself");
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        show(open(MainActivity.class));
    }

    /** Runs the main looper until the app starts the screen (any, when null), then creates it. */
    private static Activity open(Class<? extends Activity> screen) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && (screen == null || intent.getComponent().getClassName().equals(screen.getName()))) {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    return Robolectric.buildActivity(type, intent).setup().get();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError((screen == null ? "a screen" : screen.getName()) + " not started");
    }

    private static WebView web(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.wv)).getChildAt(0);
    }

    /** Prints the screen's visible texts once its answers have come in. */
    private static Activity show(Activity activity) throws InterruptedException {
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
