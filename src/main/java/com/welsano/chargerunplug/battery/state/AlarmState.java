/*
 * Process-wide mutable static fields shared between the battery receiver and other components:
 * preference keys, defaults and the latest battery percentage.
 */
package com.welsano.chargerunplug.battery.state;

public class AlarmState {

    public static String offState = "OFF";
    public static int savedThreshold = 0;
    public static String userAlarmKey="user_alarm";
    public static String fullAlarmKey ="full_alarm";
    public static String alarmLabel;
    public static int batteryLevel=0;
    public static boolean fullChargeEnabled, unplugEnabled, activateOnNextClick = true;
}
