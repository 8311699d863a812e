/*
 * Drives TcService under Robolectric with the voip, connect and idle of DoorTestBase. The first
 * test checks that incoming audio and video calls open their call screens and name the door. The
 * second checks that the keep-run start shows a foreground notification and starts
 * CloudCallService with a one-minute check alarm. The third covers a failed login and a login
 * elsewhere. screenOf resolves which activity an intent opens, and tip reads the call status text.
 */
package com.brirolor.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirolor.call.CloudCallService;
import com.brirolor.smartentry.DoorTestBase;
import com.brirolor.smartentry.R;
import com.brirolor.smartentry.activity.AccessDoorActivity;
import com.brirolor.smartentry.activity.CallAudioActivity;
import com.brirolor.smartentry.activity.CallVideoActivity;
import com.velravan.entity.GlobalUtils;
import com.velravan.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

public class TcServiceTest extends DoorTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private String screenOf(Intent intent) {
        // Asks the package manager which activity would handle the intent and returns that
        // activity's class name.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private static String tip(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.txt_call_tips)).getText().toString();
    }

    @Test
    public void incomingAudioAndVideoCallsOpenTheirScreens() {
        // The door list is saved under GlobalUtils.EQUIPMENT; the tip checks below depend on the
        // caller talk-1 being found in it.
        SPUtils.getInstance().savePamars(GlobalUtils.EQUIPMENT, DOORS);
        ServiceController<TcService> tc = Robolectric.buildService(TcService.class).create();
        connect();

        // An incoming audio call from talk-1; after idle, the service must have started a screen
        // for it.
        assertTrue(voip.call("talk-1", false, "door data"));
        idle();
        Intent audio = shadowOf(app).getNextStartedActivity();
        assertEquals(CallAudioActivity.class.getName(), screenOf(audio));
        // The caller's id travels to the call screen in the call_client extra.
        assertEquals("talk-1", audio.getStringExtra("call_client"));
        ActivityController<CallAudioActivity> audioCall = Robolectric.buildActivity(CallAudioActivity.class, audio).setup();
        assertEquals("1号门请求通话", tip(audioCall.get()));
        // Answering must let the door hear the phone, checked through voip.hearsPhone, and the tip
        // changes; a hang-up from the door side changes it again.
        audioCall.get().findViewById(R.id.btn_call_answer).performClick();
        idle();
        assertTrue(voip.hearsPhone());
        assertEquals("正在与1号门通话", tip(audioCall.get()));
        voip.hangUp();
        idle();
        assertEquals("通话已结束", tip(audioCall.get()));
        // The audio screen is fully destroyed before the video call is placed.
        audioCall.pause().stop().destroy();

        assertTrue(voip.call("talk-1", true, "door data"));
        idle();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), screenOf(video));
        ActivityController<CallVideoActivity> videoCall = Robolectric.buildActivity(CallVideoActivity.class, video).setup();
        assertEquals("1号门请求通话", tip(videoCall.get()));
        videoCall.get().findViewById(R.id.btn_call_answer).performClick();
        idle();
        assertTrue(voip.hearsPhone());
        videoCall.pause().stop().destroy();
        tc.destroy();
    }

    @Test
    public void keepRunShowsTheUnlockNotificationAndTheWatchdogConnectsTheSavedAccount() throws Exception {
        // The saved account is written as JSON under yzx_account in the spcommunity preferences;
        // the watchdog later logs phone-1 in from it.
        app.getSharedPreferences("spcommunity", Context.MODE_PRIVATE).edit()
                .putString("yzx_account", "{\"Account\":\"phone-1\",\"PassWord\":\"pw\"}").commit();
        // The keep-run action arrives as an extra of the start intent, and startCommand runs it
        // with start id 1.
        ServiceController<TcService> tc = Robolectric.buildService(TcService.class,
                new Intent().putExtra(TcService.KEY_START_ACTION, TcService.ACTION_KEEP_RUN_START)).create().startCommand(0, 1);
        Notification n = shadowOf(tc.get()).getLastForegroundNotification();
        assertEquals("智慧社区正在运行", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击开门", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent is resolved to check that tapping it opens
        // AccessDoorActivity.
        assertEquals(AccessDoorActivity.class.getName(), screenOf(shadowOf(n.contentIntent).getSavedIntent()));

        // TcService started the SDK service and the watchdog: a check now and every minute
        assertEquals(CloudCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records started services, so CloudCallService is built here by hand and
        // kept in sdk.
        sdk = Robolectric.buildService(CloudCallService.class).create();
        idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm check = alarms.peekNextScheduledAlarm();
        // The next alarm repeats every 60 * 1000 ms; sending its saved broadcast by hand acts as a
        // check, which logs phone-1 in.
        assertEquals(60 * 1000, check.interval);
        app.sendBroadcast(shadowOf(check.operation).getSavedIntent());
        idle();
        assertEquals("phone-1", voip.online);

        // The stop action ends foreground mode before the service is destroyed.
        tc.withIntent(new Intent().putExtra(TcService.KEY_START_ACTION, TcService.ACTION_KEEP_RUN_STOP)).startCommand(0, 2);
        assertTrue(shadowOf(tc.get()).isForegroundStopped());
        tc.destroy();
    }

    @Test
    public void aFailedLoginIsRetriedAfterTenSecondsAndALoginElsewhereStopsTheIntercom() {
        ServiceController<TcService> tc = Robolectric.buildService(TcService.class).create();
        // The password on the voip side is changed first, so the login during connect fails, as
        // voip.online being null shows.
        voip.accounts.put("phone-1", "changed");
        connect();
        assertNull(voip.online);
        voip.accounts.put("phone-1", "pw");
        // With the password restored, 10 s of looper time are enough for the retry to log phone-1
        // in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("phone-1", voip.online);

        // A login elsewhere makes the service stop itself and broadcast the connection-failed
        // action, whose REASON extra must be 300207.
        voip.loginElsewhere("phone-1");
        idle();
        assertTrue(shadowOf(tc.get()).isStoppedBySelf());
        Intent failed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> TcService.ACTION_UCSCONNECT_ONCONNECTIONFAILED.equals(i.getAction())).findFirst().get();
        assertEquals(300207, failed.getIntExtra(TcService.REASON, 0));
        // the SDK service stopped the watchdog
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        tc.destroy();
    }
}
