package com.welsano.chargerunplug.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.welsano.chargerunplug.batteryfullalarm.Services.AlarmService;
import com.welsano.chargerunplug.services.DontTouchService;
import com.welsano.chargeruplug.R;

import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.preferences.PreferenceManager2;

public class ActivatorActivity extends AppCompatActivity {
    ImageView activateButton;
    PreferenceManager2 settings;
    Intent serviceIntent;
    RelativeLayout contentLayout;
    PreferenceManager2 prefs;
    Intent alarmIntent;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Creates the activity and initializes the UI components.
     * It sets up the button click listener to handle different alarm states.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down, this Bundle contains the data it most recently
     *                           supplied. Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_activator);
        serviceIntent = new Intent(this, DontTouchService.class);
        alarmIntent = new Intent(this, AlarmService.class);
        prefs = PreferenceManager2.getInstance(this);
        activateButton = findViewById(R.id.activate_btn);
        settings = PreferenceManager2.getInstance(this);
        contentLayout = findViewById(R.id.parent_contentmain);

        // Button click listener to handle alarm states
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click runs all three checks below in order, so when several apply, the
                // colours set by the last branch are the ones shown.
                if (AlarmState.fullChargeEnabled) {
                    showAlertState();
                    showToastAndStartAlarm("Service Full Charge");
                } else {
                    stopAlarmService();
                }

                if (AlarmState.unplugEnabled) {
                    showAlertState();
                    showToastAndStartAlarm("Service Unplug");
                    // Cleared right after starting, so the next click goes to the stop branch
                    // unless something sets the flag again.
                    AlarmState.unplugEnabled = false;
                } else {
                    stopUnplugService();
                }

                // This flag flips on every click, so clicks alternate between starting the service
                // and a deactivation request.
                if (AlarmState.activateOnNextClick) {
                    toggleService();
                    AlarmState.activateOnNextClick = false;
                } else {
                    requestDeactivation();
                    AlarmState.activateOnNextClick = true;
                }
            }
        });
    }

    /**
     * Toggles the service state between active and inactive.
     * If the service is active, it requests deactivation (with PIN check if needed);
     * if inactive, it starts the foreground service.
     */
    private void toggleService() {
        // This flag is set by this activity when it starts and stops the service below, not read
        // back from the system.
        boolean isServiceRunning = DontTouchService.running;
        if (!isServiceRunning) {
            startForegroundService();
        } else {
            requestDeactivation();
        }
    }

    /**
     * Stops the alarm service when triggered.
     */
    private void stopAlarmService() {
        // Only the in-memory flag is cleared here; no stored preference is changed.
        AlarmState.fullChargeEnabled = false;
        Toast.makeText(ActivatorActivity.this, "sevice close for Alarm", Toast.LENGTH_SHORT).show();
        stopService(alarmIntent);
        stopService(new Intent(this, AlarmService.class));
        showNormalState();
    }

    /**
     * Stops the unplug service when triggered.
     */
    private void stopUnplugService() {
        // The in-memory flag and the stored preference are both cleared, so the unplug alarm also
        // stays off for anything that reads the preference later.
        AlarmState.unplugEnabled = false;
        prefs.putBoolean(AlarmState.userAlarmKey, false);
        Toast.makeText(ActivatorActivity.this, "sevice close for unplug", Toast.LENGTH_SHORT).show();
        showNormalState();
        stopService(new Intent(this, AlarmService.class));
    }

    /**
     * Switches UI to the normal state (green).
     */
    private void showNormalState() {
        contentLayout.setBackground(getResources().getDrawable(R.drawable.background_gradient));
        applyGreenTheme();
    }

    /**
     * Switches UI to the alert state (red).
     */
    private void showAlertState() {
        contentLayout.setBackground(getResources().getDrawable(R.drawable.redbackground_gradient));
        applyRedTheme();
    }

    /**
     * Checks if PIN verification is enabled in the app's settings.
     *
     * @return true if PIN verification is enabled, false otherwise.
     */
    private boolean isPinVerificationEnabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ActivatorActivity.this);
        String pinVerificationKey = getString(R.string.key_pin_verification); // Get the setting key
        // A missing key reads as false, so deactivation needs no PIN until the setting has been
        // saved as true.
        return sharedPreferences.getBoolean(pinVerificationKey, false); // Default is false (disabled)
    }

    /**
     * Checks if PIN verification is required before allowing deactivation.
     *
     * @return true if PIN verification is required, false otherwise.
     */
    private boolean needsPinVerification() {
        return isPinVerificationEnabled(); // Reuse the existing method here
    }

    /**
     * Requests deactivation of the service. If PIN verification is required,
     * it opens the PIN entry screen. Otherwise, it stops the service immediately.
     */
    private void requestDeactivation() {
        if (needsPinVerification()) {
            // Request code 123 identifies the PIN screen's result, so any result handler must
            // check for the same value.
            startActivityForResult(new Intent(this, PinViewActivity.class).setAction("pin_verify"), 123);
        } else {
            Toast.makeText(this, "Great Job! Deactivated", Toast.LENGTH_LONG).show();
            // Deactivation happens right away only on this path; with a PIN, the service keeps
            // running while the PIN screen is open.
            stopForegroundService();
        }
    }

    /**
     * The right PIN deactivates; a cancelled PIN screen leaves protection on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                stopForegroundService();
            } else {
                showAlertState();
            }
        }
    }

    /**
     * Starts the foreground service and switches the UI to the alert state.
     */
    private void startForegroundService() {
        serviceIntent.setAction("startforeground_Action");
        startService(serviceIntent);
        showAlertState();
        DontTouchService.running = true;
    }

    /**
     * Stops the foreground service and switches the UI to the normal state.
     */
    private void stopForegroundService() {
        serviceIntent.setAction("stopforeground_Action");
        stopService(serviceIntent);
        DontTouchService.running = false;
        showNormalState();
    }

    /**
     * Applies the green theme to the status bar and navigation bar.
     */
    public void applyGreenTheme() {
        Window window = getWindow();
        // Translucent status is cleared and system bar backgrounds are enabled first, because the
        // status and navigation bar colours below have no effect without these flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.greenColor));
        window.setNavigationBarColor(getResources().getColor(R.color.greenColor));
    }

    /**
     * Applies the red theme to the status bar and navigation bar.
     */
    public void applyRedTheme() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.redColor));
        window.setNavigationBarColor(getResources().getColor(R.color.redColor));
    }

    /**
     * Displays a toast message and starts the alarm service.
     *
     * @param message The message to be shown in the toast.
     */
    public void showToastAndStartAlarm(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        startService(alarmIntent);
    }
}
