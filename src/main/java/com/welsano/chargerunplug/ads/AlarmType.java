/*
 * Lists the alarm kinds: full charge, unplug, user-defined and plain alarm.
 */
package com.welsano.chargerunplug.ads;

public enum AlarmType {
    FullCharge,
    Unplug,
    UserDefined,
    Alarm

}
