/*
 * Reacts to any change in system settings by checking Do Not Disturb and, while it is on, forcing
 * the ring, alarm and music streams to maximum volume.
 */
package com.welsano.chargerunplug.services;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

 public class ZenModeVolumeObserver extends ContentObserver {

        Context context;
        AudioManager audioManager;

        public ZenModeVolumeObserver(Context context,Handler handler) {
            super(handler);
          this.context=context;
            audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }



        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
           // Defaults to 0 when the setting is missing, which is read as Do Not Disturb being off.
           int mode = 0;
           try{
               mode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
           }
           catch (Settings.SettingNotFoundException ignored){

           }
            // Each max volume is applied with no flags, so no volume UI or sound accompanies the
            // change.
            if(mode!=0) {
             audioManager.setStreamVolume(AudioManager.STREAM_RING,audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),0);
             audioManager.setStreamVolume(AudioManager.STREAM_ALARM,audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);
             audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
            }
        }
    }
