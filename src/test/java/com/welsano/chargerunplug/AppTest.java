package com.welsano.chargerunplug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;

import com.goodiebag.pinview.Pinview;
import com.welsano.chargerunplug.Activities.ActivatorActivity;
import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.batteryfullalarm.Services.AlarmService;
import com.welsano.chargerunplug.common.AppState;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargerunplug.services.DontTouchService;
import com.welsano.chargeruplug.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Each test starts as a fresh process would: the app's static state is reset, since Robolectric
 * keeps it between tests. The raw tones get media info so that Robolectric's MediaPlayer plays
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void resetProcessState() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
        for (int tone : new int[]{R.raw.tone1, R.raw.tone2, R.raw.tone3}) {
            addMedia(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + tone));
        }
    }

    protected static void addMedia(DataSource source) {
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Opens the home screen and taps one of its mode buttons, as a user would. */
    protected ActivatorActivity openMode(int buttonId) {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(buttonId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ActivatorActivity.class, next).setup().get();
    }

    /** Creates the service and starts it with the action the app's screens and receiver use. */
    protected <T extends Service> T startService(Class<T> service) {
        return Robolectric.buildService(service, new Intent(app, service).setAction("startforeground_Action")).create().startCommand(0, 1).get();
    }

    /** The next service start of the given class, skipping others; null if there is none. */
    protected Intent nextStartedService(Class<?> service) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    protected boolean wasStopped(Class<?> service) {
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return true;
            }
        }
        return false;
    }

    protected void sendBattery(int level, int scale, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN into the PIN screen's boxes, a digit each. */
    protected static void enterPin(Activity pinScreen, String pin) {
        Pinview pinview = pinScreen.findViewById(R.id.pinview);
        for (int i = 0; i < pin.length(); i++) {
            ((EditText) pinview.getChildAt(i)).setText(pin.substring(i, i + 1));
        }
    }

    protected static int statusBarColor(Activity activity) {
        return activity.getWindow().getStatusBarColor();
    }
}
