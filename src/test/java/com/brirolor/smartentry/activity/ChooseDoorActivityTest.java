/*
 * Checks the grid door picker in both modes. In unlock mode, tapping a door publishes the unlock,
 * and the screen closes with a success toast. In call mode, tapping a door starts
 * CallVideoActivity with that door's talk name and closes at once.
 */
package com.brirolor.smartentry.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChooseDoorActivityTest extends DoorTestBase {

    private ChooseDoorActivity open(boolean unlock) throws Exception {
        ChooseDoorActivity a = Robolectric.buildActivity(ChooseDoorActivity.class,
                new Intent().putExtra("is_unlock", unlock)).setup().get();
        GridView grid = a.findViewById(R.id.grid_choose_door);
        await(() -> grid.getAdapter() != null);
        shadowOf(grid).populateItems();
        return a;
    }

    @Test
    public void aTappedDoorUnlocksOrIsCalled() throws Exception {
        ChooseDoorActivity unlock = open(true);
        GridView grid = unlock.findViewById(R.id.grid_choose_door);
        assertTrue(shadowOf(grid).findItemContainingText("2号门") != null);
        shadowOf(grid).clickFirstItemContainingText("2号门");
        // The unlock answer comes on another thread, so closing is awaited.
        await(unlock::isFinishing);
        assertEquals("开门成功", ShadowToast.getTextOfLatestToast());
        // The publish channel is the door id, door-2, not its talk name.
        assertEquals("door-2", server.last("/MobileApi/Publisher/Publish").params.get("channel"));

        ChooseDoorActivity call = open(false);
        shadowOf((GridView) call.findViewById(R.id.grid_choose_door)).clickFirstItemContainingText("1号门");
        Intent next = shadowOf(call).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("talk-1", next.getStringExtra("call_client"));
        // Call mode finishes right after starting the call screen, with no wait needed.
        assertTrue(call.isFinishing());
    }
}
