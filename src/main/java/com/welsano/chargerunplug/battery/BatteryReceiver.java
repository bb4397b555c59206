/*
 * Handles battery-changed broadcasts: it reads the charge status and level from the intent extras,
 * publishes the percentage to AlarmState and the main screen, and starts AlarmService when the
 * selected alarm mode's condition holds. Full-charge mode fires when the percentage equals
 * fullThreshold. Unplug mode fires once a Charging status has been seen and the status then turns
 * to discharging or not charging. Both paths skip the start while AlarmService.alarmRunning is
 * true.
 */
package com.welsano.chargerunplug.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.ads.AlarmType;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.batteryfullalarm.Services.AlarmService;
import com.welsano.chargerunplug.common.AppState;

import java.util.EventListener;

public class BatteryReceiver extends BroadcastReceiver {

    Context context;

    PreferenceManager2 preferences;

    Intent alarmIntent;


    int threshold;
    int fullThreshold;

    String alarmTypeName;
    int batteryLevel;

    EventListener listener;

    public BatteryReceiver(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Stores true under AlarmState.userAlarmKey before starting AlarmService with the foreground
     * action. Callers check AlarmService.alarmRunning first, so a running alarm is not started
     * twice.
     */
    private void startAlarm(Context context) {
        alarmIntent.setAction("startforeground_Action");
        preferences.putEnabled(AlarmState.userAlarmKey, true);
        context.startService(alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // These fields are refilled on every broadcast, so no value carries over from an earlier
        // call. The preferences object is a process-wide singleton.
        this.context=context;
        preferences = PreferenceManager2.getInstance(context);
        alarmIntent = new Intent(context, AlarmService.class);
        threshold = AlarmState.savedThreshold;
        alarmTypeName=AlarmState.offState;

        // Battery level at which the full-charge alarm fires
        if (AppState.fullAlarmEnabled){
                fullThreshold= 100;
        }else {
            // With the full alarm off, the threshold is 0, so the full-charge equality check below
            // matches only at a computed level of 0.
            fullThreshold = 0;
        }

        String action = intent.getAction();

        // Only ACTION_BATTERY_CHANGED is handled; a null action or any other action leaves the
        // method without effect.
        if (action != null && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            String msg = "";

            // A missing extra yields -1, which matches no case, so msg stays empty and neither
            // alarm branch can fire on status.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            Log.e("AlarmReceiver", "onReceive: "+status );

            // Any other value leaves msg empty.
            switch (status){
                case BatteryManager.BATTERY_STATUS_FULL:msg="Full";
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:msg="Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:msg="Unpluged";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:msg="Not charging";
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:msg="Unknown";
                    break;

            }

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Integer division truncates the percentage: level 45 with scale 50 gives 4500/50 =
            // 90, and level 199 with scale 200 gives 19900/200 = 99.
            batteryLevel=level*100/scale;
            AlarmState.batteryLevel=batteryLevel;

            MainActivity.instance.updateStatus(String.valueOf(level*100/scale),msg);

            alarmIntent.setAction("startforeground_Action");

            // wasCharging is set only here and is not cleared in this class. After any Charging
            // broadcast, the unplug branch stays armed for all later broadcasts.
            if (msg.contentEquals("Charging")){
               AppState.wasCharging=true;
            }

                if(AppState.alarmType == AlarmType.FullCharge) {

                    // This is an exact match, so with a threshold of 100 only a broadcast
                    // reporting exactly 100 starts the alarm.
                    if (batteryLevel == fullThreshold && !AlarmService.alarmRunning) {

                        startAlarm(context);

                    }

                }

                // alarmType is compared against one enum constant in each if, so at most one of
                // the two branches runs per broadcast.
                if (AppState.alarmType == AlarmType.Unplug){

                    if (AppState.wasCharging) {

                        // Both "Unpluged" and "Not charging" count as unplugged, so charging that
                        // stops while plugged in also triggers.
                        if (msg.equals("Unpluged") || msg.equals("Not charging")) {

                            if (!AlarmService.alarmRunning) {
                                Log.e("music", "musicCalled");
                                startAlarm(context);
                            }

                            }
                        }
                    }

                }
        }
    }
