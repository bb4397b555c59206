/*
 * Tests Don't Touch mode from end to end. The home button leads to the activate screen, and
 * tapping activate starts DontTouchService in the foreground and turns the status bar red.
 * Accelerometer readings that jump then sound the alarm, and a second tap stops it. With PIN
 * verification on, that second tap asks PinViewActivity for the PIN instead, and the service stops
 * only when the activate screen receives RESULT_OK. Each test must call openDontTouch first,
 * because it registers the accelerometer and sets the sensors field that sendReading uses.
 */
package com.welsano.chargerunplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.welsano.chargerunplug.Activities.ActivatorActivity;
import com.welsano.chargerunplug.Activities.PinViewActivity;
import com.welsano.chargerunplug.batteryfullalarm.Services.AlarmService;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargerunplug.services.DontTouchService;
import com.welsano.chargeruplug.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

public class DontTouchTest extends AppTest {
    private SensorManager sensors;

    private ActivatorActivity openDontTouch() {
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager has no sensors to start with, so the accelerometer is added
        // before the screen opens; without it getDefaultSensor in sendReading would return null.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return openMode(R.id.btnDontTouch);
    }

    /** Taps the activate button; returns the started protection service. */
    private ServiceController<DontTouchService> arm(ActivatorActivity activator) {
        activator.findViewById(R.id.activate_btn).performClick();
        Intent start = nextStartedService(DontTouchService.class);
        assertEquals("startforeground_Action", start.getAction());
        assertEquals(ContextCompat.getColor(app, R.color.redColor), statusBarColor(activator));
        // Robolectric only records the start request and does not run the service, so the test
        // creates the service and calls onStartCommand itself, using the captured intent.
        return Robolectric.buildService(DontTouchService.class, start).create().startCommand(0, 1);
    }

    /** onSensorChanged reads the wall clock and takes one reading per 100 ms. */
    private void sendReading(float x, float y, float z) throws InterruptedException {
        // Waiting 110 ms rather than exactly 100 leaves a margin, so that each reading is taken as
        // a new one.
        Thread.sleep(110);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    @Test
    public void armMovementSoundsThenTapDisarms() throws InterruptedException {
        // Vibration and the flashlight are switched on, and the ring volume is set to 1, so the
        // test can check that a sounding alarm vibrates and raises the ring stream to its maximum.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_vibration), true)
                .putBoolean(app.getString(R.string.key_flashlight), true).commit();
        Settings.Global.putInt(app.getContentResolver(), "zen_mode", 1);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        ActivatorActivity activator = openDontTouch();
        ServiceController<DontTouchService> service = arm(activator);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Protection Activated", notification.extras.getString(Notification.EXTRA_TITLE));

        // Five identical readings with only gravity on z must leave the player silent; the sixth,
        // moved by 20 on both x and y, must start it.
        for (int i = 0; i < 5; i++) {
            sendReading(0f, 0f, 9.8f);
        }
        assertFalse(DontTouchService.player.isPlaying());
        sendReading(20f, 20f, 9.8f);
        assertTrue(DontTouchService.player.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), audio.getStreamVolume(AudioManager.STREAM_RING));
        // The time is taken before the next reading, so the bound below also covers the 110 ms
        // sleep: 110 plus one 300 ms strobe round would already come to 410, which is more than
        // 400.
        long shakenAt = System.currentTimeMillis();
        sendReading(-20f, -20f, 9.8f); // the torch strobes on, no second 300 ms strobe round here
        assertTrue(System.currentTimeMillis() - shakenAt < 400);

        // The button that armed the service now disarms it; the toast, the stop request and the
        // green bar are checked in turn.
        activator.findViewById(R.id.activate_btn).performClick();
        assertEquals("Great Job! Deactivated", ShadowToast.getTextOfLatestToast());
        assertTrue(wasStopped(DontTouchService.class));
        assertEquals(ContextCompat.getColor(app, R.color.greenColor), statusBarColor(activator));
        // Destroying the service must release the static player and set it back to null.
        service.destroy();
        assertNull(DontTouchService.player);
    }

    @Test
    public void withPinOnlyTheRightPinDisarms() {
        // PIN verification is on and the stored PIN is 1234 under the key "pin"; below, 0000 is
        // rejected and 1234 is accepted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_pin_verification), true).commit();
        PreferenceManager2.getInstance(app).saveString("pin", "1234");
        ActivatorActivity activator = openDontTouch();
        arm(activator);
        shadowOf(app).clearStartedServices();

        activator.findViewById(R.id.activate_btn).performClick();
        // With a PIN set, the tap starts the PIN screen for a result instead of stopping the
        // service.
        Intent pinRequest = shadowOf(activator).getNextStartedActivityForResult().intent;
        assertEquals("pin_verify", pinRequest.getAction());
        PinViewActivity pinScreen = Robolectric.buildActivity(PinViewActivity.class, pinRequest).setup().get();
        enterPin(pinScreen, "0000");
        assertEquals("Invalid Pin", ShadowToast.getTextOfLatestToast());
        // A wrong PIN leaves the PIN screen open. The test hands the activate screen a cancel
        // itself, and after that the service must still be running and the bar still red.
        assertFalse(pinScreen.isFinishing());
        shadowOf(activator).receiveResult(pinRequest, Activity.RESULT_CANCELED, null);
        assertFalse(wasStopped(DontTouchService.class));
        assertEquals(ContextCompat.getColor(app, R.color.redColor), statusBarColor(activator));

        // The same PIN screen then takes the right PIN and finishes with RESULT_OK, and only that
        // result stops the service and turns the bar green.
        enterPin(pinScreen, "1234");
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        shadowOf(activator).receiveResult(pinRequest, Activity.RESULT_OK, null);
        assertTrue(wasStopped(DontTouchService.class));
        assertEquals(ContextCompat.getColor(app, R.color.greenColor), statusBarColor(activator));
    }
}
