package com.welsano.chargerunplug.common;

import com.welsano.chargerunplug.ads.AlarmType;

/**
 * Process-wide mode flags: set by the home screen's mode buttons, read by BatteryReceiver and
 * DontTouchService.
 */
public class AppState {
    public static AlarmType alarmType;
    public static boolean fullAlarmEnabled;
    public static boolean alertsEnabled;
    public static boolean wasCharging;
}
