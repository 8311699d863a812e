/*
 * Checks the stay records and the order of a car still inside the lot. A car parked 150 minutes
 * ago and a finished stay are both listed with their times. The inside car's pay button opens the
 * order list for its record, and paying there starts the payment-channel screen with the order. An
 * unknown record ID makes the order list close with result -200 and a toast.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cymenia.cloudparking.ui.activity.CPOrderListActivity;
import com.cymenia.cloudparking.ui.activity.CPPayChannelActivity;
import com.cymenia.cloudparking.ui.activity.CPRecordListActivity;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CPRecordOrderTest extends CPTestBase {

    @Test
    public void recordsShowEachStayAndTheOrderOfACarInsideIsPaid() throws Exception {
        String since = minutesFromNow(-150);
        Map<String, Object> inside = server.park(account, "粤B12345", lot, since, "");
        server.park(account, "粤B99999", lot, "2024-05-01 08:00:00", "2024-05-01 09:10:00");
        CPRecordListActivity records = start(CPRecordListActivity.class, new Intent());
        // 150 minutes reads 02:30; a car still inside shows 去支付 right after its duration, with no
        // exit time or total in between.
        await(() -> shown(records).contains("粤\nB12345\n科技园停车场\n" + since + "\n停车时长：02:30\n去支付\n"));
        // 08:00 to 09:10 is 01:10, billed 10.00元; the plate is split after its first character.
        assertTrue(shown(records).contains("粤\nB99999\n科技园停车场\n2024-05-01 08:00:00\n停车时长：01:10\n"
                + "出场时间：2024-05-01 09:10:00\n合计：10.00元\n查看订单\n"));

        ((RecyclerView) records.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.btn_record_pay_state).performClick();
        // Row 1 of the recycler view is the inside car's record, as the ID check below confirms.
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(inside.get("ID"), open.getStringExtra(CPOrderListActivity.KEY_RECORD_ID));
        CPOrderListActivity orders = start(CPOrderListActivity.class, open);
        await(() -> shown(orders).contains("合计：15.00元\n创建时间："));
        assertTrue(shown(orders).contains("粤\nB12345\n科技园停车场\n" + since + "\n停车时长：02:30\n"));
        orders.findViewById(R.id.btn_order_pay).performClick();
        // The pay screen starts some time after the click, so the test waits for its intent to
        // appear.
        await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(CPPayChannelActivity.class.getName(), pay.getComponent().getClassName());
        // 1500 is the 15.00元 total in hundredths.
        assertEquals(1500, ((PLOrder) pay.getSerializableExtra("order")).getTotalFee());
    }

    @Test
    public void theOrderListClosesForARecordTheServerDoesNotHold() throws Exception {
        CPOrderListActivity orders = start(CPOrderListActivity.class, new Intent().putExtra(CPOrderListActivity.KEY_RECORD_ID, "r-unknown"));
        await(orders::isFinishing);
        assertEquals(-200, shadowOf(orders).getResultCode());
        assertEquals("停车记录不存在", ShadowToast.getTextOfLatestToast());
    }
}
