package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TimePicker;

import com.cymenia.cloudparking.ui.activity.CPBookingListActivity;
import com.cymenia.cloudparking.ui.activity.CPPayChannelActivity;
import com.cymenia.cloudparking.ui.view.CPBookingDialog;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.PLOrder;
import com.cymenia.equipmentnetwork.entity.cloudparkingentity.ParkingLotView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.HttpStandIn;

public class CPBookingTest extends CPTestBase {

    @Test
    public void aBookingAtALotIsAddedThroughTheDialogWithItsTimesInFull() throws Exception {
        // The account's one car supplies the plate the new booking shows.
        account.cars.add(HttpStandIn.map("ID", "c1", "CarNo", "粤B12345", "LockState", false));
        CPBookingListActivity list = start(CPBookingListActivity.class,
                new Intent().putExtra(CPBookingListActivity.EXTRA_DATA, as(lot, ParkingLotView.class)));
        // Opening the list with a lot as EXTRA_DATA brings up the booking dialog by itself.
        await(() -> ShadowDialog.getLatestDialog() instanceof CPBookingDialog);
        CPBookingDialog dialog = (CPBookingDialog) ShadowDialog.getLatestDialog();
        TimePicker from = dialog.findViewById(R.id.tp_dialog_booking_start);
        TimePicker to = dialog.findViewById(R.id.tp_dialog_booking_end);
        from.setHour(10);
        from.setMinute(30);
        to.setHour(9);
        to.setMinute(5);
        dialog.findViewById(R.id.btn_dialog_cp_booking_confirm).performClick();
        // 10:30 to 09:05 is refused with a toast.
        assertEquals("离场时间须晚于入场时间", ShadowToast.getTextOfLatestToast());

        from.setHour(9);
        from.setMinute(5);
        to.setHour(10);
        to.setMinute(30);
        dialog.findViewById(R.id.btn_dialog_cp_booking_confirm).performClick();
        // The pickers set only hour and minute; the row shows today's date with seconds as :00.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        await(() -> shown(list).contains("粤\nB12345\n取消\n去支付\n科技园停车场\n预计入场：" + today + " 09:05:00\n预计出场："
                + today + " 10:30:00\n合计：10.00元"));
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The booking is sent with the lot's own ID as PL_ID.
        assertEquals(lot.get("ID"), server.last("/MobileApi/Forespeak/Add").params.get("PL_ID"));
    }

    @Test
    public void aBookingIsPaidThroughItsOrderOrCancelled() throws Exception {
        // TotalFee is in hundredths: 1500 shows below as 15.00元. IsState 1 is the active state
        // that cancelling turns to 0.
        account.bookings.add(HttpStandIn.map("ID", "f1", "CarNo", "粤B12345", "PL_ID", lot.get("ID"), "PL_Name", "科技园停车场",
                "StartTime", minutesFromNow(60), "EndTime", minutesFromNow(240), "IsState", 1, "TotalFee", 1500));
        CPBookingListActivity list = start(CPBookingListActivity.class, new Intent());
        await(() -> shown(list).contains("合计：15.00元"));
        list.findViewById(R.id.btn_booking_to_pay).performClick();
        // peek waits without consuming the intent, so the next line can still take it.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(CPPayChannelActivity.class.getName(), pay.getComponent().getClassName());
        PLOrder order = (PLOrder) pay.getSerializableExtra("order");
        assertEquals(1500, order.getTotalFee());
        assertEquals("f1", server.parkingOrders.get(order.getID()).get("F_ID"));

        list.findViewById(R.id.btn_booking_state).performClick();
        await(() -> shown(list).contains("粤\nB12345\n已取消\n"));
        // Cancelling is checked on the server side as well as in the row text.
        assertEquals(0, account.bookings.get(0).get("IsState"));
    }
}
