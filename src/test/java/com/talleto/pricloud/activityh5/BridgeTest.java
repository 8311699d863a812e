/*
 * Checks that each method of the "ulife" interface on H5ActiveActivity starts the screen, or does
 * the action, it stands for, with the right extras. setUp builds the activity and takes the
 * interface from its WebView. Each call is followed by reading the application's next started
 * intent; these come out in start order and each read consumes one, so calls and checks have to
 * alternate. The login state in MyApplication.isLogin and the room audit flag in GlobalUtils are
 * static and are set just before the calls that depend on them.
 */
package com.talleto.pricloud.activityh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cymenia.cloudparking.ui.activity.CPMainActivity;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.CartActivity;
import com.talleto.pricloud.activity.OrderCompleteActivity;
import com.talleto.pricloud.family.AccessControlMainActivity;
import com.talleto.smarthome.ui.activity.CtrlHostActivity;
import com.talleto.smarthome.ui.activity.VideoSurActivity;
import com.velravan.entity.GlobalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each bridge call an H5 page makes opens the screen its code names. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private Activity page;
    private XWalkJavaScriptInterface ulife;

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(H5ActiveActivity.class).setup().get();
        // The WebView is the first child of the R.id.wv container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.wv)).getChildAt(0);
        ulife = (XWalkJavaScriptInterface) shadowOf(web).getJavascriptInterface("ulife");
    }

    private static Intent next() {
        // Returns null when no activity was started, and screen() would then throw a
        // NullPointerException instead of failing an assertion.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen() {
        return next().getComponent().getClassName();
    }

    @Test
    public void moduleEntriesOpenTheirScreens() {
        // While logged out, a module path leads to H5LoginActivity instead of the module.
        MyApplication.isLogin = false;
        // Module index paths open native screens when the second argument is "0"; with "1" an
        // ordinary page path opens an H5 screen carrying url and isall.
        ulife.callLocationMethod("/cloudpark/index.html", "0");
        assertEquals(H5LoginActivity.class.getName(), screen());
        MyApplication.isLogin = true;
        ulife.callLocationMethod("/cloudpark/index.html", "0");
        assertEquals(CPMainActivity.class.getName(), screen());
        ulife.callLocationMethod("/smarthome/index.html", "0");
        assertEquals(CtrlHostActivity.class.getName(), screen());
        ulife.callLocationMethod("/videoshow/index.html", "0");
        assertEquals(VideoSurActivity.class.getName(), screen());

        GlobalUtils.getPriRoomView().setAudited(false);
        // An unaudited room yields only a toast and starts nothing, so no intent is read here.
        ulife.callOpendoorMethod();
        assertEquals(page.getString(R.string.house_room_pending_review), ShadowToast.getTextOfLatestToast());
        GlobalUtils.getPriRoomView().setAudited(true);
        ulife.callLocationMethod("/cloudopendoor/index.html", "0");
        assertEquals(AccessControlMainActivity.class.getName(), screen());

        ulife.callGoSCMethod();
        assertEquals(CartActivity.class.getName(), screen());
    }

    @Test
    public void pagesGoodsAndOrdersOpenWithTheirExtras() {
        ulife.callLocationMethod("/view/news/list.html", "1");
        Intent h5 = next();
        assertEquals("/view/news/list.html", h5.getStringExtra("url"));
        // A default of true proves the extra is really present and false.
        assertEquals(false, h5.getBooleanExtra("isall", true));
        ulife.callAllIconMethod("/view/all.html");
        // Unlike callLocationMethod, the all-icon call marks the screen with isall true.
        assertTrue(next().getBooleanExtra("isall", false));
        ulife.callGoodsMethod("g1", "p1", "x1");
        Intent goods = next();
        assertEquals(H5ActiveGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("id"));
        ulife.callGoodsListMethod("7", "2");
        assertEquals(H5NoTitleActivity.class.getName(), screen());
        ulife.callOrderSuccessMethod("NO-9", "12.50");
        // The order number travels as "ordernumber"; the amount is passed but not checked.
        Intent done = next();
        assertEquals(OrderCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("NO-9", done.getStringExtra("ordernumber"));
        ulife.callCallTelMethod("4008001234");
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        ulife.callBackMethod();
        // The back call finishes the hosting activity rather than starting a screen.
        assertTrue(page.isFinishing());
    }
}
