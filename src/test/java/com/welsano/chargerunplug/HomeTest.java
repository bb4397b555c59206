/*
 * Tests the home screen. A battery broadcast must update the level and status texts, with the
 * level shown as a percentage of the broadcast's scale rather than the raw value. Each mode button
 * must set only its own flags in AppState and AlarmState and then open the activate screen, and
 * the settings button must open SettingsActivity.
 */
package com.welsano.chargerunplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.widget.TextView;

import com.welsano.chargerunplug.Activities.ActivatorActivity;
import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.ads.AlarmType;
import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.common.AppState;
import com.welsano.chargerunplug.services.DontTouchService;
import com.welsano.chargeruplug.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void batteryBroadcastShowsLevelAndStatus() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // DontTouchService is started before the broadcast, so the broadcast reaches the texts
        // while the service is running.
        startService(DontTouchService.class);

        // Level 45 of scale 50 must show as "90%" (45 * 100 / 50 = 90), and the CHARGING status
        // must show as "Charging".
        sendBattery(45, 50, BatteryManager.BATTERY_STATUS_CHARGING);

        assertEquals("90%", ((TextView) home.findViewById(R.id.txtLevel)).getText().toString());
        assertEquals("Charging", ((TextView) home.findViewById(R.id.txtStatus)).getText().toString());
    }

    @Test
    public void modeButtonsSetOnlyTheirFlagsAndOpenActivator() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        // The buttons are tapped one after another on the same screen, so each check also shows
        // that the previous mode's flags were cleared: e.g. unplugEnabled is false again after
        // FullCharge is tapped.
        home.findViewById(R.id.btnUnplug).performClick();
        assertEquals(ActivatorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AlarmState.unplugEnabled);
        assertFalse(AlarmState.fullChargeEnabled || AppState.fullAlarmEnabled || AppState.alertsEnabled);
        assertEquals(AlarmType.Unplug, AppState.alarmType);

        home.findViewById(R.id.btnFullCharge).performClick();
        assertEquals(ActivatorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AlarmState.fullChargeEnabled && AppState.fullAlarmEnabled);
        assertFalse(AlarmState.unplugEnabled || AppState.alertsEnabled);
        assertEquals(AlarmType.FullCharge, AppState.alarmType);

        home.findViewById(R.id.btnDontTouch).performClick();
        assertEquals(ActivatorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppState.alertsEnabled);
        assertFalse(AlarmState.unplugEnabled || AlarmState.fullChargeEnabled || AppState.fullAlarmEnabled);

        // Settings opens without a check on the mode flags.
        home.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
