/*
 * Builds this package's LiveviewActivity from an intent carrying a camera Equipment, takes the
 * MyCamera it created from CameraMainActivity.cameraList, and checks the commands its button
 * presses left in ioCtrls before exit finishes the screen.
 */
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

/** The P2P camera view: it asks the camera for its audio format and stream, sets the video mode and turns the camera. */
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
        // The last entry of the static list is expected to be this screen's camera; the UID check
        // confirms it.
        MyCamera camera = CameraMainActivity.cameraList.get(CameraMainActivity.cameraList.size() - 1);
        assertEquals("UID-P2P-1", camera.getUID());
        // Traced against the assertions below: up-down gives mode 1, left-right 3, up-down again
        // 2; left and down give move bytes 3 and 2.
        for (int button : new int[] {R.id.btnAdjustUpDown, R.id.btnAdjustLeftRight, R.id.btnAdjustUpDown, R.id.btnLeft, R.id.btnDown}) {
            screen.findViewById(button).performClick();
        }
        List<Integer> types = new ArrayList<>();
        List<Integer> modes = new ArrayList<>();
        List<Integer> moves = new ArrayList<>();
        for (Object[] ctrl : camera.ioCtrls) {
            types.add((Integer) ctrl[0]);
            if ((Integer) ctrl[0] == 880) {
                modes.add((int) ((byte[]) ctrl[1])[4]);
            } else if ((Integer) ctrl[0] == 4097) {
                moves.add((int) ((byte[]) ctrl[1])[0]);
            }
        }
        // Only presence is checked, not order; on failure the message prints every type seen.
        assertTrue(types.toString(), types.contains(810) && types.contains(802));
        assertEquals("flipped, flipped and mirrored, then mirrored alone", "[1, 3, 2]", modes.toString());
        assertEquals("left, then down", "[3, 2]", moves.toString());
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }
}
