/*
 * Drives the app under Robolectric: a mode button is opened, protection is armed through the
 * activate button, and battery broadcasts are sent through AppTest helpers. The tests then check
 * when AlarmService starts and plays, that disarming stops it, and how both services pick their
 * tone from preferences. Arming must come before any sendBattery call, because the receiver that
 * reacts to battery changes exists only once the protection service has run.
 */
package com.welsano.chargerunplug.batteryfullalarm.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.welsano.chargerunplug.Activities.ActivatorActivity;
import com.welsano.chargerunplug.AppTest;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargerunplug.services.DontTouchService;
import com.welsano.chargeruplug.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

public class AlarmsTest extends AppTest {
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int UNPLUGGED = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private final Uri storedTone = Uri.parse("content://media/external/audio/media/7");

    /** Taps activate and runs the protection service it starts, which registers BatteryReceiver. */
    private ServiceController<DontTouchService> arm(ActivatorActivity activator) {
        activator.findViewById(R.id.activate_btn).performClick();
        // Flags 0 and start id 1. The controller is returned so a caller can destroy the service
        // later, as the disarm test does at the end of each round.
        return Robolectric.buildService(DontTouchService.class, nextStartedService(DontTouchService.class)).create().startCommand(0, 1);
    }

    /** The alarm the receiver started, running; null if it started none. */
    private AlarmService startedAlarm() {
        // Reads queued AlarmService start intents one by one and skips those with another action.
        // Null comes back once nothing is queued, which is how tests assert that no alarm started.
        for (Intent start; (start = nextStartedService(AlarmService.class)) != null; ) {
            if ("startforeground_Action".equals(start.getAction())) {
                return Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1).get();
            }
        }
        return null;
    }

    @Test
    public void unplugAfterChargingSoundsAndUnplugAloneDoesNot() {
        ActivatorActivity activator = openMode(R.id.btnUnplug);
        arm(activator);
        // Unplugging with no earlier charging report must not count as a trigger.
        sendBattery(50, 100, UNPLUGGED);
        assertNull(startedAlarm());

        sendBattery(50, 100, CHARGING);
        sendBattery(50, 100, UNPLUGGED);
        AlarmService alarm = startedAlarm();
        assertTrue(alarm.mediaPlayer.isPlaying());
        // The title is read from the notification's "android.title" extra.
        assertEquals("Protection Activated", shadowOf(alarm).getLastForegroundNotification().extras.getString("android.title"));
        MediaPlayer sounding = alarm.mediaPlayer;
        // A repeated start with the same action must keep the player that is already sounding, not
        // swap in a new one.
        alarm.onStartCommand(new Intent(app, AlarmService.class).setAction("startforeground_Action"), 0, 2);
        assertSame(sounding, alarm.mediaPlayer);
    }

    @Test
    public void fullAlarmSoundsAtExactlyHundredPercent() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_flashlight), true).commit();
        arm(openMode(R.id.btnFullCharge));
        // 99 of 100 is one step short of full, so charging there must not raise the alarm.
        sendBattery(99, 100, CHARGING);
        assertNull(startedAlarm());
        // The baseline is taken just before the full report, so toasts shown earlier are not
        // counted.
        int toasts = ShadowToast.shownToastCount();
        sendBattery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertTrue(startedAlarm().mediaPlayer.isPlaying());
        // Runs work posted to the main looper, so any delayed or repeated toast would be counted
        // too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // no torch here: one toast, no repeats
    }

    @Test
    public void disarmStopsTheSoundAndRearmedAlarmSoundsAgain() {
        ActivatorActivity activator = openMode(R.id.btnUnplug);
        // Two rounds check that arming again after a disarm still sounds the alarm.
        for (int round = 0; round < 2; round++) {
            ServiceController<DontTouchService> protection = arm(activator);
            sendBattery(50, 100, CHARGING);
            sendBattery(50, 100, UNPLUGGED);
            AlarmService alarm = startedAlarm();
            assertTrue(alarm.mediaPlayer.isPlaying());

            // A second tap on the same button disarms.
            activator.findViewById(R.id.activate_btn).performClick();
            assertTrue(wasStopped(AlarmService.class));
            // wasStopped only records the stop request and does not tear the service down, so
            // onDestroy is called by hand.
            alarm.onDestroy();
            protection.destroy();
            assertNull(alarm.mediaPlayer);
        }
    }

    @Test
    public void toneChoiceFollowsTuneTypeAndStoredTone() throws IOException {
        // Tune type "2" with internal tune "3" should make both services load the raw tone3
        // resource.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_tune_type), "2")
                .putString(app.getString(R.string.key_internal_tune), "3").commit();
        assertEquals(R.raw.tone3, shadowOf(startService(DontTouchService.class).player).getSourceResId());
        assertEquals(R.raw.tone3, shadowOf(startService(AlarmService.class).mediaPlayer).getSourceResId());

        // Registers the content URI with the shadow media player so that preparing it succeeds.
        addMedia(DataSource.toDataSource(app, storedTone));
        // A stored tone saved under "by_default" takes priority over the internal tune chosen
        // above.
        PreferenceManager2.getInstance(app).saveString("by_default", storedTone.toString());
        assertEquals(storedTone, shadowOf(startService(DontTouchService.class).player).getSourceUri());
        assertTrue(DontTouchService.player.isLooping()); // set once the stored tone is prepared
        assertEquals(storedTone, shadowOf(startService(AlarmService.class).mediaPlayer).getSourceUri());

        // Preparing the stored URI now throws, and AlarmService is expected to fall back to raw
        // tone3.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, storedTone), new IOException("gone"));
        assertEquals(R.raw.tone3, shadowOf(startService(AlarmService.class).mediaPlayer).getSourceResId());
    }
}
