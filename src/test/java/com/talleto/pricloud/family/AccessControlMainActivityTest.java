/*
 * Tests AccessControlMainActivity against the door setup of DoorTestBase, whose account field
 * holds the server-side values. The monitor button starts AccessDoorActivity immediately. The
 * password button waits for a server answer, so the test awaits a started activity and checks that
 * its pwd extra equals account.visitPwd. With account.eqSerial set to 1 before the screen opens,
 * the same button ends in a toast instead. In both cases the latest dialog must be closed
 * afterwards.
 */
package com.talleto.pricloud.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.activity.AccessDoorActivity;
import com.talleto.pricloud.R;
import com.talleto.pricloud.activity.DynamicPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccessControlMainActivityTest extends DoorTestBase {

    @Test
    public void theDynamicPasswordIsTheVisitorPasswordOfTheServer() throws Exception {
        AccessControlMainActivity a = Robolectric.setupActivity(AccessControlMainActivity.class);
        a.findViewById(R.id.iv_ac_main_monitor).performClick();
        assertEquals(AccessDoorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.iv_ac_main_pwd).performClick();
        // peekNextStartedActivity does not consume the intent, so the following
        // getNextStartedActivity still returns it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pwd = shadowOf(a).getNextStartedActivity();
        assertEquals(DynamicPwdActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals(account.visitPwd, pwd.getStringExtra("pwd"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a2K3KCommunityStopsThePasswordWithTheSpinnerClosed() throws Exception {
        // Set before the screen is built so the screen sees it on its first server answer.
        account.eqSerial = 1;
        AccessControlMainActivity a = Robolectric.setupActivity(AccessControlMainActivity.class);
        a.findViewById(R.id.iv_ac_main_pwd).performClick();
        await(() -> "当前门口机不支持动态密码！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
