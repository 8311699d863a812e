/*
 * Checks the call history screen, which reads CallRecord rows from the local SQLite database. With
 * no records it shows a toast. With three records, two for the account's house and one for another
 * house, the list shows only the house's calls, newest first. The second tab narrows them to the
 * unanswered ones.
 */
package com.brirolor.smartentry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.db.SQLiteBasics;
import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.entity.CallRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CallRecordActivityTest extends DoorTestBase {

    /**
     * Sets only uid, door name, start time and answered; every other field keeps its default.
     */
    private CallRecord record(String uid, String door, String start, boolean answered) {
        CallRecord r = new CallRecord();
        r.setUid(uid);
        r.setDoor_name(door);
        r.setStart_time(start);
        r.setAnswer(answered);
        return r;
    }

    /**
     * Renders each row as "name start;", e.g. "2号门 2024-05-02 09:00:00;", after populating the
     * rows so the children exist.
     */
    private static String rows(ListView list) {
        shadowOf(list).populateItems();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.txt_record_name)).getText())
                    .append(' ').append(((TextView) list.getChildAt(i).findViewById(R.id.txt_record_start)).getText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void allCallsNewestFirstAndTheMissedOnes() {
        // The fresh account has no records yet, so the empty toast shows.
        CallRecordActivity empty = Robolectric.setupActivity(CallRecordActivity.class);
        idle();
        assertEquals("暂无通话记录", ShadowToast.getTextOfLatestToast());
        // Finished before inserting, so only the second screen reads the three records.
        empty.finish();

        // The third record belongs to another uid and must not appear in either tab.
        SQLiteBasics.get().insert(Arrays.asList(record(account.houseId, "1号门", "2024-05-01 08:00:00", true),
                record(account.houseId, "2号门", "2024-05-02 09:00:00", false),
                record("another-house", "3号门", "2024-05-03 10:00:00", false)));
        CallRecordActivity a = Robolectric.setupActivity(CallRecordActivity.class);
        ListView list = a.findViewById(R.id.list_call_record);
        assertEquals("2号门 2024-05-02 09:00:00;1号门 2024-05-01 08:00:00;", rows(list));
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(1).select();
        assertEquals("2号门 2024-05-02 09:00:00;", rows(list));
    }
}
