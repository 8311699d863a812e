/*
 * Starts EquipmentService under Robolectric and checks what it leaves after reading the account
 * from DoorTestBase's server. It checks three results: the door list cached in SPUtils, the
 * intercom account copied into the spcommunity preferences, and a TcService start with
 * ACTION_KEEP_RUN_START. A second start with account.eqSerial set to 1 checks that the doors are
 * then cached under EQUIPMENT2K3K with their names.
 */
package com.talleto.pricloud.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirolor.global.TcService;
import com.brirolor.smartentry.DoorTestBase;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EquipmentServiceTest extends DoorTestBase {
    /**
     * The service must store exactly this text under yzx_account.
     */
    private static final String INTERCOM = "{\"Account\":\"phone-1\",\"PassWord\":\"pw\",\"YzxOpenName\":\"app\",\"YzxOpenPwd\":\"app-pw\"}";

    @Test
    public void afterLoginTheDoorsAreCachedAndTheIntercomAccountStartsTcService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        account.thirdAccounts.put(EquipmentService.YZX_THIRD_TYPE, INTERCOM);
        Robolectric.buildService(EquipmentService.class).create().startCommand(0, 1);
        // The service finishes in the background, so the test waits for both the cached list and
        // the stored account before reading them.
        await(() -> SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT).contains("talk-2")
                && app.getSharedPreferences("spcommunity", Context.MODE_PRIVATE).contains("yzx_account"));
        assertEquals(INTERCOM, app.getSharedPreferences("spcommunity", Context.MODE_PRIVATE).getString("yzx_account", null));
        Intent keepRun = shadowOf(app).getNextStartedService();
        assertEquals(TcService.class.getName(), keepRun.getComponent().getClassName());
        assertEquals(TcService.ACTION_KEEP_RUN_START, keepRun.getIntExtra(TcService.KEY_START_ACTION, 0));

        // Setting eqSerial to 1 changes the account's door data, so the second start caches the
        // 2K3K list.
        account.eqSerial = 1;
        Robolectric.buildService(EquipmentService.class).create().startCommand(0, 2);
        await(() -> SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT2K3K).contains("door-2"));
        assertTrue(SPUtils.getInstance().getPamars(GlobalUtils.EQUIPMENT2K3K).contains("2号门"));
    }
}
