package com.brirolor.smartentry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.R;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MsgCenterActivityTest extends DoorTestBase {

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bulletinsOfTheCommunityAreListed() throws Exception {
        // The only bulletin on this fresh account, so the adapter ends with one item.
        account.bulletins.add(new String[]{"通知", "停水", "明天8点到12点停水", "2024-05-01 08:00"});
        MsgCenterActivity a = Robolectric.setupActivity(MsgCenterActivity.class);
        assertEquals("消息中心", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        ListView list = a.findViewById(R.id.list_msg_center);
        // The list fills only after the answer from another thread lands on the main looper.
        await(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).populateItems();
        android.view.View row = list.getChildAt(0);
        // The type is shown with a full-width colon appended.
        assertEquals("通知：", text(row, R.id.txt_bulletin_summary_type));
        assertEquals("停水", text(row, R.id.txt_bulletin_summary_title));
        assertEquals("明天8点到12点停水", text(row, R.id.txt_bulletin_summary_summary));
        assertEquals("2024-05-01 08:00", text(row, R.id.txt_bulletin_summary_time));
    }

    @Test
    public void noBulletinsOrARefusalShowAMessage() throws Exception {
        // The fresh account has no bulletins, hence the empty toast.
        Robolectric.setupActivity(MsgCenterActivity.class);
        await(() -> "暂无消息".equals(ShadowToast.getTextOfLatestToast()));
        // The second screen reads the refused token from SPUtils when it opens.
        SPUtils.getInstance().savePamars(GlobalUtils.TOKEN, "expired");
        Robolectric.setupActivity(MsgCenterActivity.class);
        await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
    }
}
