/*
 * Before each Robolectric case under the zh-rCN locale, sets up a fresh account logged in on the
 * shared server and a phone fix near one lot. It then offers the helpers the tests share. start
 * builds a screen through to resume, and await runs the main looper until a condition holds. shown
 * flattens a screen's visible texts into lines, as turns a server row into an app entity, and
 * minutesFromNow writes times in the server's format.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirolor.mobileapi.base.CustomerCloudApi;
import com.cymenia.equipmentnetwork.api.CloudParking;
import com.google.gson.Gson;
import com.velravan.entity.GlobalUtils;
import com.velravan.entity.House;
import com.velravan.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;

/** A logged-in account of the stand-in server, the phone near a lot, the parking cloud's address known. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public abstract class CPTestBase {
    protected HttpStandIn server;
    protected HttpStandIn.Account account;
    /** 22.541/114.051: about 150 m from the phone; 3 of its 50 spaces free. */
    protected Map<String, Object> lot;

    @Before
    public void login() throws Exception {
        server = HttpStandIn.shared();
        // The server is shared across tests, so its lots are cleared and each case starts with the
        // one lot added below plus any it adds itself.
        server.lots.clear();
        // The nanoTime suffix keeps mobiles apart on the shared server; it has up to 8 digits, so
        // a mobile has at most 11.
        account = server.addAccount("139" + System.nanoTime() % 100000000, "pw");
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
        House house = new House();
        house.setID(account.houseId);
        house.setName(account.name);
        house.setAccount(account.mobile);
        GlobalUtils.house = house;
        CustomerCloudApi.initPrivate(server.url());
        CloudParking.get().initCloudParkingService(server.url());
        // The fix's district and street produce the screens' 当前位置：福田区深南大道 line.
        LocationClient.fix = new BDLocation(22.54, 114.05, "深圳市", "福田区", "深南大道");
        lot = server.addLot("科技园停车场", 22.541, 114.051, 50, 3, 500);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen, and setup runs it through create, start and
        // resume so that it is visible.
        return Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 passes of 20 ms give about 10 s. idle runs the main-looper posts that are due, while
        // the sleep gives other threads time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts the screen shows, laid out as on a phone, one a line. */
    protected static String shown(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view hides its whole subtree, so its children are skipped as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The server's row as the app's entity. */
    protected static <T> T as(Map<String, Object> row, Class<T> type) {
        // The map goes to JSON and back, so its keys must match what Gson reads into the entity's
        // fields.
        return new Gson().fromJson(new Gson().toJson(row), type);
    }

    /** The time the given minutes from now, as the server writes it. */
    protected static String minutesFromNow(int minutes) {
        // Uses local time; a negative count gives a past time, for example -90 for a car that
        // entered 90 minutes ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }
}
