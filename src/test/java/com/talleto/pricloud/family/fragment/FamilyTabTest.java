/*
 * Tests the family tab of MainActivity: weather, module tiles and four pages of equipment tiles.
 * setUp registers an account with a camera and a control host, puts weather for one city on the
 * server, saves the token, marks the room audited and opens MainActivity. The tab's fragment in
 * fl_main_content holds four child fragments; tileOf waits for all four, picks the one of the
 * requested class and then finds the tile whose label matches the text. Clicking a tile starts a
 * screen, which next() reads back from the application.
 */
package com.talleto.pricloud.family.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activityh5.H5ActiveActivity;
import com.talleto.pricloud.family.AccessControlMainActivity;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.main.MainActivity;
import com.talleto.smarthome.ui.activity.CtrlRoomActivity;
import com.talleto.smarthome.ui.activity.CtrlSceneActivity;
import com.talleto.smarthome.ui.activity.InfraredAddActivity;
import com.talleto.smarthome.ui.activity.LiveviewActivity;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.HttpStandIn;

/** The family tab of the native main screen: weather, tiles, and its four pages of equipments. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTabTest {
    private MainActivity main;
    private HttpStandIn server;
    private HttpStandIn.Account account;

    /**
     * equipmentName repeats the id; equipmentTerminal is the label shown on tiles. Type "1" with
     * identify "34" is listed on the video page, while the type "3" host appears on both control
     * pages.
     */
    private static Map<String, String> equipment(String id, String terminal, String type, String identify) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("equipmentID", id);
        e.put("equipmentTerminal", terminal);
        e.put("equipmentName", id);
        e.put("equipmentTypeID", type);
        e.put("equipmentIdentify", identify);
        e.put("equipmentIP", "127.0.0.1");
        e.put("equipmentPort", "7800");
        e.put("equipmentPort1", "7801");
        e.put("equipmentPWD", "1234");
        return e;
    }

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        GlobalTools.URL = server.url();
        account = server.addAccount("13900000002", "secret");
        account.equipments.add(equipment("cam-1", "门口摄像头", "1", "34"));
        account.equipments.add(equipment("host-1", "客厅中控", "3", ""));
        // Weather for this city, [20, 22], is displayed as "20°C/22°C".
        server.weather.put("深圳", new String[] {"20", "22"});
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(account));
        // Set before MainActivity is built, because the lock tile reads it when clicked.
        GlobalUtils.getPriRoomView().setAudited(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idleFor advances looper time by 20 ms on each round, so delayed posts run as well;
            // 500 rounds bound the wait at roughly 10 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page tile whose label reads the text, anywhere in the view tree. */
    private static View tile(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // A depth-first search that returns the matching label's parent, the view the tests
            // click as the tile; the first match in child order wins.
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tile of a page (one of the family tab's four fragments), once the equipment list has come. */
    private View tileOf(Class<?> page, String text) throws InterruptedException {
        Fragment family = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        // Child fragments are added asynchronously, so all four are awaited before scanning.
        await(() -> family.getChildFragmentManager().getFragments().size() == 4);
        for (Fragment f : family.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // Equipment tiles appear only after the HTTP list arrives, so the tile is awaited
                // inside the chosen fragment.
                await(() -> tile(f.getView(), text) != null);
                return tile(f.getView(), text);
            }
        }
        // Reached only when none of the four pages is of the requested class.
        throw new AssertionError(page.getName());
    }

    @Test
    public void weatherOfTheFixAndTheTilesToEachModule() throws Exception {
        TextView temp = main.findViewById(R.id.tv_family_temp);
        await(() -> "20°C/22°C".equals(temp.getText().toString()));
        // The weather block becomes visible once the temperature has been filled in.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_family_tmp).getVisibility());

        main.findViewById(R.id.rl_family_car).performClick();
        assertEquals(CPMainActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.rl_family_master).performClick();
        // Some tiles open H5 screens, and those are identified only by their url extra.
        assertEquals("/view/product/product.html?plid=125", next().getStringExtra("url"));
        main.findViewById(R.id.rl_family_lock).performClick();
        assertEquals(AccessControlMainActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.rl_family_pay).performClick();
        assertEquals("/view/property/propertycosts.html", next().getStringExtra("url"));

        // pull to refresh: the weather and every page again
        server.weather.put("深圳", new String[] {"25", "27"});
        // Both server values change before the refresh, so the assertions below can only pass if
        // the refresh reloads the weather and the equipment pages.
        account.equipments.add(equipment("cam-2", "后门摄像头", "1", "34"));
        ((FamilyFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content)).onRefresh();
        await(() -> "25°C/27°C".equals(temp.getText().toString()));
        // tileOf's await fails the test if the new camera's tile never appears.
        tileOf(VideoFragment.class, "后门摄像头");
    }

    @Test
    public void thePagesListTheServersEquipmentsAndOpenThem() throws Exception {
        tileOf(VideoFragment.class, "门口摄像头").performClick();
        assertEquals(LiveviewActivity.class.getName(), next().getComponent().getClassName());
        tileOf(ControlCenterFragment.class, "客厅中控").performClick();
        assertEquals(CtrlRoomActivity.class.getName(), next().getComponent().getClassName());
        tileOf(ControlSecurityFragment.class, "客厅中控").performClick();
        assertEquals(CtrlSceneActivity.class.getName(), next().getComponent().getClassName());
        // The infrared page shows an add tile labelled from a string resource, even though the
        // account has no infrared equipment.
        tileOf(InfraredFragment.class, main.getString(R.string.addirterminal)).performClick();
        assertEquals(InfraredAddActivity.class.getName(), next().getComponent().getClassName());
    }
}
