package com.talleto.pricloud.constant;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartConstantsTest {

    @Test
    public void deviceTypesAndLockStatesReadTheirNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("红外感应器", SmartConstants.getDeviceNameByType(context, "02"));
        assertEquals("", SmartConstants.getDeviceNameByType(context, "2"));
        assertEquals("已开锁", SmartConstants.getPwdDoorData(context, "1"));
        assertEquals("", SmartConstants.getPwdDoorData(context, "99"));
    }
}
