package com.welsano.chargerunplug;

import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.batteryfullalarm.Services.AlarmService;
import com.welsano.chargerunplug.common.AppState;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargerunplug.services.DontTouchService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test starts as a fresh process would: the app's static state is reset, since Robolectric
 * keeps it between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetProcessState() throws Exception {
        Field instance = PreferenceManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity.instance = null;
        AppState.alarmType = null;
        AppState.fullAlarmEnabled = AppState.alertsEnabled = AppState.wasCharging = false;
        AlarmState.fullChargeEnabled = AlarmState.unplugEnabled = false;
        AlarmState.activateOnNextClick = true;
        DontTouchService.running = false;
        DontTouchService.player = null;
        AlarmService.alarmRunning = AlarmService.alarmStarted = false;
    }
}
