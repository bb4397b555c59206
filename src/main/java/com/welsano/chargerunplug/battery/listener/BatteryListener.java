/*
 * Callback contract that receives the battery level text and a status label.
 */
package com.welsano.chargerunplug.battery.listener;

public interface BatteryListener {
    void updateStatus(String level,String status);
}
