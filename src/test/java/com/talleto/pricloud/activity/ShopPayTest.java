/*
 * Drives the shop and payment flows under Robolectric, starting each one from a call on the
 * "ulife" JavaScript interface of the home H5 screen, the same way a page would start it. setUp
 * points GlobalTools.URL at the shared HttpStandIn server, saves a token for a new account and
 * opens H5MainActivity. Each test then waits in started for the screen the app launches once the
 * HTTP and payment answers arrive, builds that screen from its launch intent and works its views.
 * PayTask.paid and WXAPIFactory.paid are static switches that decide whether a payment succeeds,
 * and tearDown clears both. Assertions check the page loaded afterwards and the order the server
 * recorded.
 */
package com.talleto.pricloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talleto.pricloud.MyApplication;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activityh5.H5OrderCompleteActivity;
import com.talleto.pricloud.activityh5.XWalkJavaScriptInterface;
import com.talleto.pricloud.entity.PayWayInfo;
import com.talleto.pricloud.entity.WxPrePay;
import com.talleto.pricloud.http.GlobalTools;
import com.talleto.pricloud.main.H5MainActivity;
import com.talleto.pricloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.HttpStandIn;

/** The shop and pay jobs, started from an H5 page's bridge calls as the page makes them. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayTest {
    /**
     * Taken from HttpStandIn.shared() and never cleared here, so recorded orders can outlive a
     * test; the tests keep separate order numbers (NO-1 to NO-5) for that reason.
     */
    private HttpStandIn server;
    private H5MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = HttpStandIn.shared();
        // Set before any activity is built, because the app reads this static field for every
        // request it makes.
        GlobalTools.URL = server.url();
        // The token has to be stored before H5MainActivity is built, because the home URL appends
        // it as account=... (see the first test).
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, server.token(server.addAccount("13800000002", "secret")));
        MyApplication.isLogin = true;
        home = Robolectric.buildActivity(H5MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both flags are static, so a test that sets one to true would make payments succeed in
        // every later test unless it is reset here.
        PayTask.paid = false;
        WXAPIFactory.paid = false;
    }

    private static WebView web(Activity activity) {
        // The R.id.wv container holds the WebView as its first child; it is not the WebView
        // itself.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.wv)).getChildAt(0);
    }

    private static XWalkJavaScriptInterface ulife(Activity activity) {
        // Returns the object the activity registered under "ulife"; calling its methods stands in
        // for the page's JavaScript bridge calls.
        return (XWalkJavaScriptInterface) shadowOf(web(activity)).getJavascriptInterface("ulife");
    }

    /**
     * Builds the completion screen from the given intent and reports the URL it loaded, which is
     * how success and failure pages are told apart.
     */
    private static String page(Intent intent) {
        return shadowOf(web(Robolectric.buildActivity(H5OrderCompleteActivity.class, intent).setup().get())).getLastLoadedUrl();
    }

    /** Waits (bounded) for the app to start the screen, as the HTTP and pay answers come in. */
    private static Intent started(Class<?> screen) throws InterruptedException {
        // Each round idles the main looper and then sleeps 20 ms so background HTTP threads can
        // progress; 500 rounds bound the wait at roughly 10 s. The inner loop drains every started
        // intent, so an intent for a different screen is consumed and discarded.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    @Test
    public void goodsListAndCartPagesLoadWithTheAccount() throws Exception {
        // The same account parameter is expected on the home, goods and cart URLs.
        String account = "account=" + SPUtils.getInstance().getPamars(GlobalUtils.TOKEN);
        assertEquals(GlobalTools.h5url + "/view/index/index.html?" + account, shadowOf(web(home)).getLastLoadedUrl());
        // The id and name pass into the query as gcId=12&gcName=..., with the name left unencoded
        // in the expected URL.
        ulife(home).callGoodsClassMethod("12", "水果");
        GoodsListActivity goods = open(GoodsListActivity.class);
        assertEquals(GlobalTools.h5url + "/view/goods/goodsclass.html?gcId=12&gcName=水果&" + account,
                shadowOf(web(goods)).getLastLoadedUrl());
        // The title bar's right button is the way to the cart.
        goods.findViewById(R.id.ll_title_right).performClick();
        assertEquals(GlobalTools.h5url + "/view/goods/shoppingcart.html?" + account,
                shadowOf(web(open(CartActivity.class))).getLastLoadedUrl());
    }

    /** Pays order NO by the pay way at the given row of the pay screen; answers the page that opens after. */
    private String pay(String no, int row) throws InterruptedException {
        // Arguments are order number, amount in yuan, "2", success page and failure page. The
        // amount 0.29 is shown as "￥ 0.29" and reaches the server as totalFee "29", that is, 0.29
        // × 100 fen.
        ulife(home).callServerPayUpMethod(no, "0.29", "2", "/view/order/ok.html", "/view/order/fail.html");
        OrderPayActivity pay = open(OrderPayActivity.class);
        assertEquals("￥ 0.29", ((TextView) pay.findViewById(R.id.tv_order_pay)).getText().toString());
        // Row 0 records pay way 2 on the server and row 1 records pay way 3 (see the payWays
        // assertions).
        shadowOf((ListView) pay.findViewById(R.id.lv_order_payway)).performItemClick(row);
        pay.findViewById(R.id.ll_pay_confirm).performClick();
        // WeChat opens WXPayEntryActivity twice: first to show the amount, then, after a second of
        // main-looper time, with the WeChat answer, which is delivered through newIntent to the
        // same instance.
        if (row == 1) {
            ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class,
                    started(WXPayEntryActivity.class)).setup();
            assertEquals("微信支付：0.29", ((TextView) wx.get().findViewById(R.id.tv_order_payamount)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            wx.newIntent(started(WXPayEntryActivity.class));
        }
        String page = page(started(H5OrderCompleteActivity.class));
        // Checked on every attempt, so a failed payment still registers the amount with the
        // server.
        assertEquals("29", server.orders.get(no).totalFee);
        return page;
    }

    @Test
    public void alipayUnpaidOpensTheFailurePageAndPaidTheCompletionPage() throws Exception {
        assertEquals(GlobalTools.h5url + "/view/order/fail.html", pay("NO-1", 0));
        // The failure path also raises this toast; it is only checked for Alipay.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        PayTask.paid = true;
        assertEquals(GlobalTools.h5url + "/view/order/ok.html", pay("NO-1", 0));
        // The order keeps one pay-way entry per attempt, so one unpaid and one paid Alipay attempt
        // give [2, 2].
        assertEquals("[2, 2]", server.orders.get("NO-1").payWays.toString());
    }

    @Test
    public void weChatUnpaidOpensTheFailurePageAndPaidTheCompletionPage() throws Exception {
        assertEquals(GlobalTools.h5url + "/view/order/fail.html", pay("NO-2", 1));
        WXAPIFactory.paid = true;
        assertEquals(GlobalTools.h5url + "/view/order/ok.html", pay("NO-2", 1));
        assertEquals("[3, 3]", server.orders.get("NO-2").payWays.toString());
    }

    @Test
    public void unpaidPayBegunWithoutPagesClosesTheCompletionScreen() throws Exception {
        // No success or failure page is passed here, so after an unpaid Alipay attempt the
        // completion screen finishes itself instead of loading a page.
        ulife(home).callGoPayMethod("NO-5", "0.29", "2");
        OrderPayActivity pay = open(OrderPayActivity.class);
        shadowOf((ListView) pay.findViewById(R.id.lv_order_payway)).performItemClick(0);
        pay.findViewById(R.id.ll_pay_confirm).performClick();
        assertTrue(Robolectric.buildActivity(H5OrderCompleteActivity.class, started(H5OrderCompleteActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void payAgainSendsTheRoundedFenAndOpensTheCompletionPage() throws Exception {
        // Two amounts are given: the first, 0.30, is displayed as the sum, while the second, 0.29,
        // is what the server receives as 29 fen.
        ulife(home).callGoPayAgainUpMethod("NO-3", "0.30", "0.29", "2", "/view/order/again.html", "/view/order/fail.html");
        PayAgainActivity again = open(PayAgainActivity.class);
        assertEquals("￥ 0.30", ((TextView) again.findViewById(R.id.tv_order_sum)).getText().toString());
        PayTask.paid = true;
        again.findViewById(R.id.ll_pay_confirm).performClick();
        assertEquals(GlobalTools.h5url + "/view/order/again.html", page(started(H5OrderCompleteActivity.class)));
        assertEquals("29", server.orders.get("NO-3").totalFee);
    }

    @Test
    public void weChatAnswerStartedByWeChatIsBroadcastAndShown() throws Exception {
        // Sends a request straight through the WeChat API, without a pay screen; after one second
        // of looper time the app starts WXPayEntryActivity on its own.
        WXAPIFactory.createWXAPI(home, WXPayEntryActivity.APP_ID).sendReq(new PayReq());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WXPayEntryActivity wx = open(WXPayEntryActivity.class);
        // With no order behind the answer, the payment layout stays hidden while the result is
        // still broadcast and toasted and the screen closes.
        assertEquals(View.GONE, wx.findViewById(R.id.ll_wxpay).getVisibility());
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.brirolor.wxpay.result", result.getAction());
        // A default of 1 makes the assertion fail if the extra is missing, rather than passing by
        // chance.
        assertEquals(-1, result.getIntExtra("result", 1));
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void payWaysLeaveOutCashOnDeliveryAndAServerRefusalIsShown() throws Exception {
        // Two cash-on-delivery entries (id 10) next to Alipay and WeChat: the list ends up with 2
        // rows, so both id-10 entries, duplicate included, are left out, and the first remaining
        // row, Alipay, starts out checked.
        String[][] ways = {{"10", "货到付款"}, {"10", "货到付款"}, {"2", "支付宝付款"}, {"3", "微信支付"}};
        Object[] payway = new Object[ways.length];
        for (int i = 0; i < ways.length; i++) {
            PayWayInfo way = new PayWayInfo();
            way.setZid(ways[i][0]);
            way.setZmc(ways[i][1]);
            payway[i] = way;
        }
        // An unknown token makes the server refuse the payment request, which the screen reports
        // with a toast.
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, "expired");
        // The pay screen is fed its extras directly, including the pay-way array and an empty
        // WxPrePay, instead of going through the bridge.
        Intent intent = new Intent().putExtra("orderNo", "NO-4").putExtra("totalprice", "1").putExtra("payprice", "1")
                .putExtra("payway", payway).putExtra("prePay", new WxPrePay());
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        ListView list = pay.findViewById(R.id.lv_order_payway);
        assertEquals(2, list.getCount());
        assertTrue(((PayWayInfo) list.getItemAtPosition(0)).isChecked());
        assertEquals("支付宝付款", ((PayWayInfo) list.getItemAtPosition(0)).getZmc());

        pay.findViewById(R.id.ll_pay_confirm).performClick();
        // Same bounded wait as started, about 10 s, with the refusal toast as the condition.
        for (int i = 0; i < 500 && !ShadowToast.showedToast("登录已失效"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowToast.showedToast("登录已失效"));
        // A refused request leaves no order recorded under NO-4.
        assertNull(server.orders.get("NO-4"));
    }
}
