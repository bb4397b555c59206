/*
 * Runs as a foreground anti-theft alarm that watches the accelerometer and, on a sharp enough
 * movement, plays a tone, vibrates and strobes the torch. onCreate picks and prepares the sound
 * from preferences, registers a settings observer and the accelerometer listener. onStartCommand's
 * start action registers a battery receiver and shows the foreground notification, and the stop
 * action ends the service. Each accelerometer reading goes through onSensorChanged, which calls
 * triggerAlarm once the computed shake speed passes the limit. onDestroy undoes every registration
 * and nulls the static player, which also ends the torch strobe chain.
 */
package com.welsano.chargerunplug.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.batteryfullalarm.Services.AlarmService;
import com.welsano.chargerunplug.common.AppState;
import com.welsano.chargerunplug.battery.BatteryReceiver;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargeruplug.R;

import java.util.EventListener;

public class DontTouchService extends Service implements SensorEventListener {

    /**
     * Static so the strobe threads can poll it: a null player is their signal to stop.
     */
    public static MediaPlayer player;
    public static boolean running;
    PreferenceManager2 settings;
    public BatteryReceiver receiver;
    /**
     * 1 plays a bundled tone, 2 plays the user's chosen URI; any other value leaves player unset.
     */
    int alertMode;
    /**
     * playerReady gates player.start() in triggerAlarm; strobing keeps a second strobe chain from
     * starting.
     */
    boolean playerReady, strobing;

    private SensorManager sensorManager;
    float shakeSpeed;
    private Sensor accelerometer;
    /**
     * Counts readings since the last create or start command; the first three are ignored by
     * onSensorChanged.
     */
    int sensorEventCount = 0;
    int defaultCount = 1;
    /**
     * Starts at 0, so the first measured interval is huge and the first speed comes out near zero
     * instead of tripping the alarm.
     */
    private long lastShakeTime = 0;
    float lastX, lastY, lastZ;
    ZenModeVolumeObserver volumeObserver;

    /**
     * Indexed by getInternalTune() - 1, so a stored tune of 1 to 3 picks tone1 to tone3.
     */
    int[] toneResIds = new int[]{R.raw.tone1, R.raw.tone2, R.raw.tone3};




    @Override
    public void onCreate() {
        super.onCreate();
        sensorEventCount=0;


   volumeObserver = new ZenModeVolumeObserver(this,new Handler());

        this.getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,true, volumeObserver);

        settings = PreferenceManager2.getInstance(this);
        alertMode = Integer.parseInt(settings.getTuneType());


        // A stored "0" means no custom tone was chosen, so the custom mode falls back to the
        // built-in tone.
        if (settings.getString("by_default").equals("0") && alertMode == 2) {
            alertMode = 1;
        }

        if (alertMode == 1) {
            player = MediaPlayer.create(this, toneResIds[settings.getInternalTune() - 1]);
            playerReady = true;
        } else if (alertMode == 2) {

            player = new MediaPlayer();
            try {

                Log.e("My Service", "default uri: " + RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());


                player.setAudioStreamType(AudioManager.STREAM_RING);
                // The stored preference is the text of the chosen tone's URI, parsed back here.
                Uri myUri = Uri.parse(settings.getString("by_default"));
                Log.e("My Service", "custom uri: " + myUri.toString());
                player.setDataSource(this, myUri);
                // Looping and readiness are set only in this listener, so only the custom tone is
                // made to loop here.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {


                        playerReady = true;

                        player.setLooping(true);

                    }
                });
                // Prepares synchronously, so a bad URI throws into the catch below instead of
                // failing later.
                player.prepare();


            } catch (Exception e) {

                Log.e("My service", "Exception: " + e.getMessage());
                // The failed player is released before being replaced, so its native resources are
                // not leaked.
                player.release();
                // fall back to the selected built-in tone
                player = MediaPlayer.create(this, toneResIds[settings.getInternalTune() - 1]);
                playerReady = true;
            }
        }


        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // SENSOR_DELAY_UI sets how often onSensorChanged is called; the 100 ms window there
        // filters further.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

    }


    private IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);// return battery info when called
    Vibrator vibrator;

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        long pattern[] = {100, 200, 300, 400};// wait 100ms, vibrate 200ms, wait 300ms, vibrate 400ms, then repeat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, /*index to start repeating the given pattern:*/0);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarting the count makes the first three readings after each command be skipped again.
        sensorEventCount = 0;

        // Only the two known actions do anything; any other action string falls through and
        // returns.
        switch (intent.getAction()) {


            case "startforeground_Action":
                // Dropping an earlier receiver first means a repeated start action never leaves
                // two receivers registered.
                if (receiver != null)
                    unregisterReceiver(receiver);
                receiver = new BatteryReceiver(new EventListener() {

                });
                running = true;

                registerReceiver(receiver, batteryFilter);
                startForegroundNotification();
                Log.d("sssss", "Service Started");
                break;
            case "stopforeground_Action":


                stopForeground(true);
                stopSelf();
                break;
        }


        // START_NOT_STICKY means the system does not recreate the service on its own after killing
        // it.
        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (vibrator != null) {
            // Stops the repeating waveform from startVibration, which otherwise runs until
            // cancelled.
            vibrator.cancel();
        }

        shakeSpeed = 0;
        getApplicationContext().getContentResolver().unregisterContentObserver (volumeObserver);
        if (receiver != null)
            unregisterReceiver(receiver);
        sensorManager.unregisterListener(this);
        // Nulling the static player here is what makes the next strobe thread stop instead of
        // starting another round.
        player.release();
        player = null;
        running = false;
        lastShakeTime = 0;
        shakeSpeed = 0;
        stopForeground(true);
        stopSelf();
        Log.d("sssss", "Service stoped");
    }

    private void triggerAlarm() {
        // Returns early while another alarm service is sounding or alerts are switched off in
        // AppState.
        if (player == null || AlarmService.alarmRunning || !AppState.alertsEnabled) {
            return;
        } else {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            try {
                // A nonzero zen_mode means Do Not Disturb is on, so ring, alarm and music volumes
                // are pushed to their maximum before playing.
                int mode = Settings.Global.getInt(getContentResolver(), "zen_mode");
                if(mode!=0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Without a ready player only vibration and the torch run.
            if (playerReady) {
                player.start();
            }
            if (settings.isVibrationEnabled()) {
                startVibration();
            }

            // One strobe chain runs until onDestroy; later shakes don't start another.
            if (settings.isFlashlightEnabled() && !strobing) {
                strobing = true;
                strobeTorch();

            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Readings arriving right after start are discarded; the count keeps rising, so later ones
        // pass.
        if (sensorEventCount >=3) {
            float x = sensorEvent.values[0];

            float y = sensorEvent.values[1];

            float z = sensorEvent.values[2];
            Log.d("aaa", String.valueOf(x));
            long curTime = System.currentTimeMillis();

            // only allow one update every 100ms.

            if ((curTime - lastShakeTime) > 100) {

                long diffTime = (curTime - lastShakeTime);

                lastShakeTime = curTime;

                // Sums the change on all three axes, divides by the elapsed milliseconds and
                // scales by 10000. Example: a sum change of 3 over 200 ms gives 3 / 200 * 10000 =
                // 150, which passes the limit; 2 over 200 ms gives exactly 100 and does not.
                shakeSpeed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;
                Log.d("nnnkkll", String.valueOf(shakeSpeed));


                if (shakeSpeed > 100) {
                    triggerAlarm();
                    // Reset so the stored speed does not keep the value that fired the alarm.
                    shakeSpeed = 0;
                }

                // Stored only once per accepted 100 ms window, so the next delta is measured
                // across that whole window.
                lastX = x;
                lastY = y;
                lastZ = z;

            }
        }
        sensorEventCount=sensorEventCount+1;
    }

    private void strobeTorch() {
        CameraManager camera = null;

        // The torch calls below need API 23; on older systems the loop only sleeps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            camera = (CameraManager) getSystemService(CAMERA_SERVICE);
        }
        // '0' turns the torch on, '1' turns it off
        for (int on = 0; on < 6; on++) {
            String strobeRate = "010101";
            char switcher = strobeRate.charAt(on);

            try {


                if (switcher == '0') {

                    String cameraId = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Always uses the first camera id listed, assumed to be the one with the
                        // flash.
                        cameraId = camera.getCameraIdList()[0];
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        camera.setTorchMode(cameraId, true);
                    }


                } else {
                    String cameraId = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cameraId = camera.getCameraIdList()[0];
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        camera.setTorchMode(cameraId, false);
                    }
                }
            } catch (Exception ignored) {

            }
            try {

                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // keep strobing as long as the alarm player exists
        Thread nextRound = new Thread(new Runnable() {
            @Override
            public void run() {

                if (player != null) {
                    strobeTorch();
                }
            }
        });
        nextRound.start();
    }

    private void startForegroundNotification() {
        Notification notification;
        // API 26 and up needs a channel; channel "2" is low importance with no sound, so the
        // persistent notice stays quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification =
                    new Notification.Builder(this,"2")
                            .setSmallIcon(R.drawable.buzzer_icon)
                            .setContentTitle("Protection Activated")
                            .setContentText("Tap to stop the service")
                            .setContentIntent(PendingIntent.getActivity(this,
                                    0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                                     .build();
            NotificationChannel notificationchannel = new NotificationChannel("2","Phone Protected",NotificationManager.IMPORTANCE_LOW);
            notificationchannel.setDescription("descp");
            notificationchannel.setSound(null,null);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationchannel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and up the service is started with the microphone foreground type and
                // returns before the untyped call below.
                startForeground(108, notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                return;

            }


        } else {
            // Before API 26 no channel exists, so the compat builder's channel id is not used and
            // the notification is posted directly.
            notification  =  new NotificationCompat.Builder(this,"2")
                    .setSmallIcon(R.drawable.buzzer_icon)

                    .setContentTitle("Protection Activated")
                    .setContentText("Tap to stop the service")
                    .setContentIntent(

                            PendingIntent.getActivity(this, 0, new
                                    Intent(this, MainActivity.class), 0))

                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationchannel = new NotificationChannel("2", "Phone Protected", NotificationManager.IMPORTANCE_LOW);
                notificationchannel.setDescription ("Tap to stop the service");
                notificationchannel.setSound(null,null);
                NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationchannel);
            }

        }

        // 108 is the fixed notification id, used by both paths.
        startForeground(108, notification );
    }

}
