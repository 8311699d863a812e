/*
 * Opens the order-complete screen with order extras and follows the red-envelope share to WeChat.
 * The order number and paid amount are shown, and a dialog offers the 3 envelopes given in
 * sharesum. Its send button opens a popup, and picking WeChat shares through ShareAction, shows a
 * success toast and finishes the screen.
 */
package com.talleto.pricloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talleto.pricloud.R;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderCompleteActivityTest {

    @Test
    public void showsTheOrderAndSharesTheRedEnvelopeToWeChat() {
        Intent intent = new Intent().putExtra("ordername", "Alipay").putExtra("ordernumber", "NO-7")
                .putExtra("orderamount", "12.50").putExtra("payamount", "12.50")
                .putExtra("redurl", "http://127.0.0.1/red/NO-7").putExtra("sharesum", "3");
        OrderCompleteActivity activity = Robolectric.buildActivity(OrderCompleteActivity.class, intent).setup().get();
        assertEquals("NO-7", ((TextView) activity.findViewById(R.id.tv_order_number)).getText().toString());
        // The ordername Alipay is shown as 支付宝支付 in front of the payamount.
        assertEquals("支付宝支付：12.50", ((TextView) activity.findViewById(R.id.tv_order_payamount)).getText().toString());

        Dialog red = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得3个红包可分享", ((TextView) red.findViewById(R.id.tv_share_number)).getText().toString());
        red.findViewById(R.id.ll_sendred).performClick();
        // Idling the main looper runs the click's posted work before the popup is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_share_weixin).performClick();

        // ShareAction.last holds the share the screen built: fixed text, with the redurl extra as
        // its link.
        assertEquals("快来抢红包", ShareAction.last.text);
        assertEquals("http://127.0.0.1/red/NO-7", ShareAction.last.targetUrl);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
