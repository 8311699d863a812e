package com.brirolor.smartentry.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CallVideoActivityTest extends DoorTestBase {

    /** A call to a door, as the door list starts it. */
    private ActivityController<CallVideoActivity> callDoor(String client) {
        // Caches DOORS so the screen can show talk-1 as 1号门 without the server.
        SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT, DOORS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallVideoActivity.class)
                .putExtra("is_call_out", true).putExtra("call_client", client);
        return Robolectric.buildActivity(CallVideoActivity.class, intent).setup();
    }

    /** The door rings a second before it answers or refuses. */
    private static void ring() {
        // Advances the main looper's clock by a second so the door's delayed answer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String tip(CallVideoActivity a) {
        return ((TextView) a.findViewById(R.id.txt_call_tips)).getText().toString();
    }

    @Test
    public void monitorTalkUnlockAndHangUpLeaveOneCallRecord() throws Exception {
        connect();
        ActivityController<CallVideoActivity> call = callDoor("talk-1");
        CallVideoActivity a = call.get();
        assertEquals("正在监视1号门", tip(a));
        ring();
        assertEquals("正在与1号门通话", tip(a));
        assertArrayEquals(new String[]{"talk-1", "1", account.houseId}, voip.dialed);
        // Before the answer button is pressed the door is only monitored and does not hear the
        // phone.
        assertFalse(voip.hearsPhone());

        a.findViewById(R.id.btn_call_answer).performClick();
        assertTrue(voip.hearsPhone());
        a.findViewById(R.id.btn_call_unlock).performClick();
        await(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("door-1", server.last("/MobileApi/Publisher/Publish").params.get("channel"));

        a.findViewById(R.id.btn_call_hangup).performClick();
        idle();
        assertEquals("通话已结束", tip(a));
        // The screen finishes 1.5 s after showing the ended tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.isFinishing());
        // The record is read only after the full teardown.
        call.pause().stop().destroy();
        CallRecord record = SQLiteBasics.get().quary(CallRecord.class).where(Where.b("uid", "=", account.houseId)).quary();
        assertEquals("1号门", record.getDoor_name());
        // The single record carries all four flags: outgoing, video, answered and unlocked.
        assertTrue(record.isCallOut() && record.isVideo() && record.isAnswer() && record.isUnlock());
    }

    @Test
    public void eachHangUpReasonShowsItsTip() {
        connect();
        // Each case is a door setting and its expected tip: numeric codes become refusals,
        // "offline" takes the door off line, and "peer" lets the door hang up after ringing.
        String[][] cases = {{"300212", "门口机正忙"}, {"300221", "门口机无人接听"},
                {"offline", "门口机不在线"}, {"peer", "通话已结束"}};
        for (String[] c : cases) {
            voip.doors.get("talk-1").online = !c[0].equals("offline");
            // A code starting with "3" is parsed, e.g. "300212" → 300212; any other case gets 0,
            // meaning no refusal.
            voip.doors.get("talk-1").refuse = c[0].startsWith("3") ? Integer.parseInt(c[0]) : 0;
            ActivityController<CallVideoActivity> call = callDoor("talk-1");
            ring();
            if (c[0].equals("peer")) {
                voip.hangUp();
                idle();
            }
            assertEquals(c[1], tip(call.get()));
            // Each call screen is torn down before the next case starts.
            call.pause().stop().destroy();
        }
    }
}
