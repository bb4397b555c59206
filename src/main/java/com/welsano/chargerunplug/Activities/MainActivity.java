/*
 * Runs the home screen: three buttons each pick a mode and a fourth opens settings, while
 * updateStatus writes the battery level and status into two text views. openMode writes the chosen
 * mode into the static flags of AppState and AlarmState before it starts ActivatorActivity, so the
 * flags are already set when that screen opens. The public static instance field lets code outside
 * the activity reach the current screen and call updateStatus on it.
 */
package com.welsano.chargerunplug.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsano.chargerunplug.SettingsActivity;
import com.welsano.chargerunplug.ads.AlarmType;
import com.welsano.chargerunplug.battery.listener.BatteryListener;
import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.common.AppState;
import com.welsano.chargeruplug.R;

/**
 * Home screen: shows the battery state that BatteryReceiver pushes and opens each feature.
 */
public class MainActivity extends AppCompatActivity implements BatteryListener {
    /**
     * Set in onCreate to the most recently created screen; this class never clears it, so it can
     * still point at a screen that has been closed.
     */
    public static MainActivity instance;
    TextView levelText;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        levelText = findViewById(R.id.txtLevel);
        statusText = findViewById(R.id.txtStatus);
        findViewById(R.id.btnDontTouch).setOnClickListener(v -> openMode(AlarmType.Alarm));
        findViewById(R.id.btnUnplug).setOnClickListener(v -> openMode(AlarmType.Unplug));
        findViewById(R.id.btnFullCharge).setOnClickListener(v -> openMode(AlarmType.FullCharge));
        findViewById(R.id.btnSettings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
    }

    /**
     * Sets the flags of the chosen mode only, then opens the activate screen.
     */
    private void openMode(AlarmType type) {
        AppState.alarmType = type;
        AppState.alertsEnabled = type == AlarmType.Alarm;
        // The chained assignment keeps both full-charge flags equal, and every flag is rewritten
        // on each tap: e.g. FullCharge sets both of these true and alertsEnabled and unplugEnabled
        // false, which clears any mode picked earlier.
        AppState.fullAlarmEnabled = AlarmState.fullChargeEnabled = type == AlarmType.FullCharge;
        AlarmState.unplugEnabled = type == AlarmType.Unplug;
        startActivity(new Intent(this, ActivatorActivity.class));
    }

    @Override
    public void updateStatus(String level, String status) {
        // The level arrives as a bare number string, so "90" is shown as "90%".
        levelText.setText(level + "%");
        statusText.setText(status);
    }
}
