package com.tutk.sample_iotcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talleto.pricloud.R;
import com.talleto.smarthome.entity.Equipment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The P2P camera view: it asks the camera for its audio format and stream, and sets the video mode. */
@RunWith(RobolectricTestRunner.class)
public class LiveviewActivityTest {

    @Test
    public void theCameraIsAskedForItsStreamAndTurnedOver() {
        Equipment equipment = new Equipment();
        equipment.setEquipmentTerminal("门口");
        equipment.setEquipmentName("UID-P2P-1");
        equipment.setEquipmentPWD("8888");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveviewActivity.class).putExtra("H3P2P", equipment);
        LiveviewActivity screen = Robolectric.buildActivity(LiveviewActivity.class, intent).setup().get();
        MyCamera camera = CameraMainActivity.cameraList.get(CameraMainActivity.cameraList.size() - 1);
        assertEquals("UID-P2P-1", camera.getUID());
        screen.findViewById(R.id.btnAdjustUpDown).performClick();
        List<Integer> types = new ArrayList<>();
        for (Object[] ctrl : camera.ioCtrls) {
            types.add((Integer) ctrl[0]);
        }
        assertTrue(types.toString(), types.contains(810) && types.contains(802) && types.contains(880));
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }
}
