/*
 * Exercises the payment-channel screen for a parking order. payScreen parks a car 30 minutes
 * earlier, finds the order the server created for that stay and opens the screen with it. The two
 * cases then click Alipay with PayTask.paid false or true. Unpaid, DoPayment is sent, a cancel
 * toast appears and the screen stays open. Paid, the screen finishes with result 200 once the
 * payment push arrives, and the push is stored for the house. The After method resets the static
 * paid flag so one case cannot leak into the next.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.cymenia.cloudparking.push.CPPushReceiver;
import com.cymenia.cloudparking.ui.activity.CPPayChannelActivity;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.push.Extras;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.HttpStandIn;

public class CPPayChannelTest extends CPTestBase {

    /** The screen paying the order of a car inside for half an hour, once the pay ways are shown. */
    private CPPayChannelActivity payScreen() throws Exception {
        Map<String, Object> record = server.park(account, "粤B12345", lot, minutesFromNow(-30), "");
        Map<String, Object> o = null;
        for (Map<String, Object> order : server.parkingOrders.values()) {
            // This keeps the last order whose PR_ID equals the new record's ID; if none matches, o
            // stays null.
            o = record.get("ID").equals(order.get("PR_ID")) ? order : o;
        }
        // The server's Total_Fee value is copied under the TotalFee key for the conversion done by
        // as.
        PLOrder order = as(HttpStandIn.map("ID", o.get("ID"), "No", o.get("No"), "Title", o.get("Title"),
                "TotalFee", o.get("Total_Fee"), "CreateTime", o.get("CreateTime")), PLOrder.class);
        CPPayChannelActivity pay = start(CPPayChannelActivity.class, new Intent().putExtra("order", order));
        // The order's total of 500 is shown as 5.00元, the amount divided by 100.
        String shows = "科技园停车场停车费\n订单号：" + order.getID() + "\n合计：5.00元\n创建时间：";
        await(() -> shown(pay).contains(shows));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.lly_wx_pay).getVisibility());
        return pay;
    }

    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    @Test
    public void theMerchantsPayWaysAreOfferedAndAlipaysUnpaidAnswerIsShown() throws Exception {
        CPPayChannelActivity pay = payScreen();
        pay.findViewById(R.id.lly_ali_pay).performClick();
        await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.last("/SID2016033100001/Api/MerchantsPay/DoPayment").params;
        assertEquals("1", sent.get("Type"));
        assertEquals("500", sent.get("Fee"));
        assertEquals("pay-ali", sent.get("PayID"));
        assertEquals(account.houseId, sent.get("UserID"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aPaidOrderEndsWhenThePayResultPushArrivesAndThePushIsKept() throws Exception {
        PayTask.paid = true;
        CPPayChannelActivity pay = payScreen();
        pay.findViewById(R.id.lly_ali_pay).performClick();
        pay.sendBroadcast(new Intent(CPPushReceiver.ACTION)
                .putExtra("extras", "{\"title\":\"支付成功\",\"content\":\"停车费已支付\",\"exType\":\"1\",\"exAction\":\"103\"}"));
        // Unlike await, idleFor advances the looper's clock by 100 ms each pass, so posts delayed
        // by up to about 10 s also run before the finish check.
        for (int i = 0; i < 100 && !pay.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(200, shadowOf(pay).getResultCode());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Extras kept = SQLiteBasics.get().quary(Extras.class).where(Where.b("uid", "=", account.houseId)).quary();
        assertEquals("停车费已支付", kept.getContent());
        // 19 characters is the length of a yyyy-MM-dd HH:mm:ss time.
        assertTrue(kept.getReceptionTime().length() == 19);
    }
}
