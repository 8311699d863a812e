/*
 * Checks the push-message screens for the logged-in house. The summary counts only this house's
 * rows and updates as payment and notice pushes are broadcast. Its payment row opens a list whose
 * clear button deletes this house's exType 1 rows and finishes. The row stored under another
 * house's uid survives, so clearing is scoped by house.
 */
package com.cymenia.cloudparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirolor.db.SQLiteBasics;
import com.brirolor.db.utils.quary.Where;
import com.cymenia.cloudparking.push.CPPushReceiver;
import com.cymenia.cloudparking.ui.activity.CPMsgListActivity;
import com.cymenia.cloudparking.ui.activity.CPMyMsgActivity;
import com.cymenia.equipmentnetwork.entity.push.Extras;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CPMsgTest extends CPTestBase {

    @Test
    public void pushedMessagesAreSummedUpListedAndClearedForThisHouseOnly() throws Exception {
        Extras other = new Extras();
        other.setId("m-other");
        other.setUid("another-house");
        other.setType(Extras.TYPE_ORDER);
        SQLiteBasics.get().insert(other);
        CPMyMsgActivity summary = start(CPMyMsgActivity.class, new Intent());
        // The other house's order row is already stored, yet both groups read 暂无消息, which shows
        // the summary filters by this house.
        await(() -> shown(summary).contains("支付消息\n暂无消息\n通知消息\n暂无消息"));

        summary.sendBroadcast(new Intent(CPPushReceiver.ACTION)
                .putExtra("extras", "{\"title\":\"支付成功\",\"content\":\"停车费已支付\",\"exType\":\"1\",\"exAction\":\"103\"}"));
        summary.sendBroadcast(new Intent(CPPushReceiver.ACTION)
                .putExtra("extras", "{\"title\":\"入场\",\"content\":\"粤B12345 已入场\",\"exType\":\"2\",\"exAction\":\"106\"}"));
        await(() -> shown(summary).contains("支付消息\n[支付成功]停车费已支付\n通知消息\n[入场]粤B12345 已入场"));

        summary.findViewById(R.id.lly_my_msg_order).performClick();
        CPMsgListActivity list = start(CPMsgListActivity.class, shadowOf(summary).getNextStartedActivity());
        // The trailing 20 matches only the start of the reception time's year, since the full
        // timestamp changes with each run.
        await(() -> shown(list).contains("支付消息\n清空\n支付成功\n停车费已支付\n20"));
        list.findViewById(R.id.btn_topBar_right).performClick();
        await(list::isFinishing);
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        // quary is expected to give null when no row matches, so this passes only if every exType
        // 1 row of this house is gone.
        assertNull(SQLiteBasics.get().quary(Extras.class).where(Where.b("uid", "=", account.houseId).and("exType", "=", "1")).quary());
        assertNotNull(SQLiteBasics.get().quaryById(Extras.class, "m-other"));
    }
}
