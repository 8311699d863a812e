/*
 * Runs the camera screens OnvifVideo, EasynFVideoCamera and EasynHVideoCamera against a local
 * CameraStandIn. The camera logs each command it receives and keeps pan, tilt, frame rate and
 * presets. Each test opens a screen with an EquipmentInfo that points at the camera's port, waits
 * for the login toast, and presses direction buttons. It drives the preset pad the screen starts,
 * then reads the camera's state. A wrong password must close the screen, and leaving the control
 * center must end the timer thread the ONVIF playback started.
 */
package com.talleto.pricloud.uhomeusers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talleto.pricloud.R;
import com.talleto.pricloud.uhomeusers.entity.EquipmentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.stream.Collectors;

import standin.CameraStandIn;

/** The camera screens (ONVIF, Easyn F, Easyn H3) and their preset pads against the camera stand-in. */
public class UhomeCameraTest extends UhomeTestBase {
    private CameraStandIn camera;

    @Before
    public void startCamera() throws Exception {
        // Each test gets a new camera that accepts admin with cam123, so logged commands and
        // presets never carry over between tests.
        camera = new CameraStandIn(0, "admin", "cam123");
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    /** The camera screen as the video grid opens it. */
    private <T extends Activity> T open(Class<T> screen, String pwd) {
        EquipmentInfo info = new EquipmentInfo();
        info.setIp("127.0.0.1");
        info.setPort(camera.port());
        info.setUserName("admin");
        info.setPwd(pwd);
        // The screen reads the device from the equipInfo extra, the same key the video grid puts
        // it under.
        return Robolectric.buildActivity(screen, new Intent().putExtra("equipInfo", info)).setup().get();
    }

    /** Opens the pad the screen started, taps a number and hands its answer back. */
    private void pad(Activity screen, int button) {
        // The pad is built from the Intent the screen started. Its result goes back only if the
        // tap set one, so a tap that just closes the pad sends nothing.
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity pad = Robolectric.buildActivity(loadClass(started), started).setup().get();
        pad.findViewById(button).performClick();
        if (shadowOf(pad).getResultIntent() != null) {
            shadowOf(screen).receiveResult(started, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> loadClass(Intent intent) {
        try {
            // The class is loaded from the Intent's component, so any pad screen can be built; an
            // unknown class fails the test.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean idle(OnvifVideo screen) {
        try {
            // Reads the private control field by reflection; null means no turn is still running.
            java.lang.reflect.Field control = OnvifVideo.class.getDeclaredField("control");
            control.setAccessible(true);
            return control.get(screen) == null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void hold(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 100 ms apart on one point make a press and release, which the ONVIF
        // screen turns into a move followed by stop.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void onvifCameraTurnsSetsAndCallsPresetsAndClosesAlone() throws Exception {
        OnvifVideo screen = open(OnvifVideo.class, "cam123");
        await(() -> ShadowToast.showedToast("验证成功"));

        hold(screen.findViewById(R.id.btnUp));
        await(() -> camera.commands.contains("stop"));
        screen.findViewById(R.id.btnSetPos).performClick();
        // The third pad button stores preset "2", so pad buttons count presets from 0.
        pad(screen, R.id.set_three_pos);
        await(() -> camera.presets.containsKey("2"));
        await(() -> idle(screen)); // a press is ignored while the last turn's thread is still stopping
        hold(screen.findViewById(R.id.btnDown));
        // Up brought tilt to 1 and preset 2 saved it; the down press brings tilt back to 0, so
        // calling preset 2 must return tilt to 1.
        await(() -> camera.commands.size() == 5 && camera.tilt == 0);
        screen.findViewById(R.id.btnCallPos).performClick();
        pad(screen, R.id.call_three_pos);
        await(() -> camera.tilt == 1);
        assertEquals("[up, stop, set 2, down, stop, goto 2]", camera.commands.toString());

        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onvifCameraRefusingTheUserClosesTheScreen() throws Exception {
        OnvifVideo screen = open(OnvifVideo.class, "wrong");
        await(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        // The refused login must close the screen before any command reaches the camera.
        assertTrue(camera.commands.isEmpty());
    }

    @Test
    public void easynFCameraStreamsTurnsAndSetsAPreset() throws Exception {
        EasynFVideoCamera screen = open(EasynFVideoCamera.class, "cam123");
        await(() -> ShadowToast.showedToast("验证成功"));
        screen.findViewById(R.id.btnUp).performClick();
        await(() -> camera.commands.contains("up"));
        screen.findViewById(R.id.btnSetPos).performClick();
        pad(screen, R.id.set_two_pos);
        await(() -> camera.presets.containsKey("2"));
        // The preset keeps the position after the single up press, which the camera stores as {0,
        // 1}.
        assertArrayEquals(new int[]{0, 1}, camera.presets.get("2"));
    }

    @Test
    public void easynH3CameraStreamsLowersItsFrameRateTurnsAndCallsAPreset() throws Exception {
        EasynHVideoCamera screen = open(EasynHVideoCamera.class, "cam123");
        await(() -> ShadowToast.showedToast("验证成功"));
        // The H3 screen sets the camera to 4 frames per second after connecting, which is why "fps
        // 4" is the first logged command.
        await(() -> camera.fps == 4);
        screen.findViewById(R.id.btnRight).performClick();
        await(() -> camera.pan == 1);
        // Preset 0 is put on the camera directly at {5, 5}, so calling it must move pan from 1 to
        // 5.
        camera.presets.put("0", new int[]{5, 5});
        screen.findViewById(R.id.btnCallPos).performClick();
        pad(screen, R.id.call_one_pos);
        await(() -> camera.pan == 5);
        assertEquals("[fps 4, right, goto 0]", camera.commands.toString());
    }

    @Test
    public void easynCameraRefusingTheStreamClosesTheScreen() throws Exception {
        EasynFVideoCamera screen = open(EasynFVideoCamera.class, "wrong");
        await(screen::isFinishing);
        assertTrue(ShadowToast.showedToast("连接出错"));
    }

    /** The live threads of java.util.Timer. */
    private static Set<Thread> timers() {
        // Timer threads are picked out by the Timer- prefix that java.util.Timer gives its threads
        // by default.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void leavingTheControlCenterStopsTheOnvifPlaybackTimer() throws Exception {
        equipment("CAM-1", "门口", "ONVIF", "33", "127.0.0.1", camera.port(), 0, "admin", "cam123");
        // Timer threads alive before the screen opens are recorded so those left from other tests
        // are not counted.
        Set<Thread> before = timers();
        ActivityController<UhomeControlCenterActivity> controller = Robolectric.buildActivity(UhomeControlCenterActivity.class);
        UhomeControlCenterActivity center = controller.setup().get();
        // the timer waits for its first tick once the camera took the user
        await(() -> timers().stream().anyMatch(t -> !before.contains(t) && t.getState() == Thread.State.TIMED_WAITING));
        center.findViewById(R.id.ll_control_elect_exit).performClick();
        assertTrue(center.isFinishing());
        // This passes only once every timer thread started since has ended after the exit click,
        // before the activity is destroyed.
        await(() -> before.containsAll(timers()));
        controller.pause().stop().destroy();
    }
}
