/*
 * Runs a foreground alarm that loops a tone and can also vibrate and blink the camera torch.
 * onStartCommand acts on the intent action. "startforeground_Action" picks a tone from preferences
 * (a built-in raw tone, or a custom URI that falls back to the built-in tone), starts playback
 * unless something is already sounding, and posts the ongoing notification.
 * "stopforeground_Action" removes the notification and stops the service, and onDestroy then halts
 * and releases the player, cancels vibration and clears alarmRunning. The mediaPlayer field
 * doubles as a run flag: the torch-blinking loop continues only while it is non-null.
 */
package com.welsano.chargerunplug.batteryfullalarm.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.services.DontTouchService;
import com.welsano.chargeruplug.R;

import com.welsano.chargerunplug.battery.state.AlarmState;
import com.welsano.chargerunplug.preferences.PreferenceManager2;

@SuppressLint("ParcelCreator")
public class AlarmService extends Service {
    Vibrator vibrator;
    Context context;
    MediaPlayer mediaPlayer = null;
    PreferenceManager2 prefs;
    /**
     * Indexed by getInternalTune() - 1, so that preference must be 1 to 3; for example, 2 selects
     * tone2.
     */
    int[] tones = {R.raw.tone1, R.raw.tone2, R.raw.tone3};
    /**
     * Static, so shared process-wide. alarmRunning is set when playback starts and cleared in
     * onDestroy; this class only ever sets alarmStarted to true.
     */
    public static boolean alarmStarted = false, alarmRunning = false;
    /**
     * 1 plays a built-in tone and 2 a custom URI; re-read from preferences on each start action.
     */
    int alarmType;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager2.getInstance(this);
        context = this;
    }

    @Override
    public void onDestroy() {
        // Sound is stopped before release, and vibration is cancelled. Nulling mediaPlayer ends
        // the flash loop, and clearing alarmRunning lets the next start action create and play a
        // fresh player.
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.stop();
        if (vibrator != null)
            vibrator.cancel();

        if (mediaPlayer != null)
            mediaPlayer.release();

        mediaPlayer = null;
        alarmRunning = false;
    }

    /**
     * The pattern repeats from index 0 until onDestroy cancels it. The timings alternate off and
     * on, starting with off, so each cycle waits 100 ms, buzzes 200 ms, waits 300 ms and buzzes
     * 400 ms.
     */
    private void vibrate() {
        // Gets a handle to the Vibrator system service so we can manage the device vibrator.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        long[] timings = {100L, 200L, 300L, 400L};

        // VibrationEffect is only available on version 26+ ('Oreo').
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(timings, 0);
            vibrator.vibrate(vibrationEffect);
        } else {

            vibrator.vibrate(timings, 0);
        }
    }

    private void flashLight() {
        // Blinks the torch, then repeats on a new thread for as long as the alarm player exists;
        // a torch that can't be switched stops it after one toast
        CameraManager camManager = null;
        String cameraId = null;
        // Each character is one step: '0' turns the torch on and any other character turns it off.
        // One pass is therefore on, off, off, with a 50 ms sleep after each, about 150 ms in all.
        String MODE = "012";
        camManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        for (int i = 0; i < 3; i++) {
            char mode = MODE.charAt(i);
            try {
                if (mode == '0') {
                    // Uses the first camera id; below API 23 the torch calls are skipped and the
                    // loop only sleeps.
                    cameraId = camManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        camManager.setTorchMode(cameraId, true);
                    }
                } else {

                    cameraId = camManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        camManager.setTorchMode(cameraId, false);
                    }
                }
            } catch (Exception ce) {
                // this may run on a worker thread, so the toast is shown from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlarmService.this, "Flashing Not Supported", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }


            try {
                Thread.sleep(50L);
            } catch (InterruptedException ce) {
                ce.printStackTrace();
            }
        }
        // The first pass runs on the caller's thread, here the one running onStartCommand. Each
        // later pass runs on a new thread that starts the next, until the player is nulled or the
        // torch throws.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (mediaPlayer != null)
                    flashLight();
            }


        }).start();
    }

    private void startForegroundNotification() {
        Notification notification;
        // On API 26 and above the notification needs channel "2", which is created here before
        // startForeground below. Tapping the notification opens MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notification = new NotificationCompat.Builder(this, "2")
                    .setSmallIcon(R.drawable.battry)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup("My group")
                    .setGroupSummary(false)
                    .setColor(Color.WHITE)
                    .setContentTitle("Protection Activated")
                    .setContentText("Tap to stop the service")
                    .setContentIntent(PendingIntent.getActivity(this, 0,
                            new Intent(this, MainActivity.class),
                            PendingIntent.FLAG_IMMUTABLE)).build();

            NotificationChannel notificationChannel = new NotificationChannel("2",
                    "Phone Protected", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("descp");

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        } else
            notification = new NotificationCompat.Builder(this, "2")
                    .setSmallIcon(R.drawable.battry)
                    .setContentTitle("Protection Activated")
                    .setContentText("Tap to stop the service")
                    .setContentIntent(PendingIntent.getActivity(this, 0,
                            new Intent(this, MainActivity.class),
                            0)).build();


        startForeground(108, notification);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; the service then stays alive without
        // sounding.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }
        if (intent.getAction().equals("startforeground_Action")) {
            if (alarmRunning && mediaPlayer != null) // a repeated start keeps the player that sounds
                return START_STICKY;

            // The tune type preference must hold a number, since parseInt throws on anything else.
            alarmType = Integer.parseInt(prefs.getTuneType());

            // When the "by_default" string is exactly "0", type 2 is downgraded to the built-in
            // tone instead of parsing "0" as a URI.
            if (prefs.getString("by_default").equals("0") && alarmType == 2)
                alarmType = 1;


            if (alarmType == 1)
                mediaPlayer = MediaPlayer.create(this, tones[prefs.getInternalTune() - 1]);
            else if (alarmType == 2) {
                mediaPlayer = new MediaPlayer();
                try {
                    Log.e("music","default uri: "+RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
                    // The stream type is set before setDataSource and prepare, and prepare here
                    // blocks until the source is ready.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    Uri customUri = Uri.parse(prefs.getString("by_default"));
                       Log.e("music","custom uri: "+customUri.toString());
                    mediaPlayer.setDataSource(this, customUri);

                    mediaPlayer.prepare();
                } catch (Exception e) {
                    Log.e("music","Exception: "+e.getMessage());
                    // Releasing and nulling the half-built player lets the fallback below pick the
                    // built-in tone.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }


            if (mediaPlayer == null) // fall back to the selected built-in tone
                mediaPlayer = MediaPlayer.create(this, tones[prefs.getInternalTune() - 1]);


            // Marks the full-battery alarm as enabled in preferences even when playback is skipped
            // below.
            prefs.putEnabled(AlarmState.fullAlarmKey, true);
            Log.e("music", "ALARM SERVICE playing Check failed");
            // Playback starts only when nothing is sounding yet. If the DontTouchService player is
            // active, the new player is kept but stays silent, while the notification is still
            // posted.
            if (!mediaPlayer.isPlaying() && !alarmRunning ) {
                if(!DontTouchService.player.isPlaying()) { //check dontTouch Alarm is not active
                    Log.e("music", "ALARM SERVICE playing Check passed");
                    // Raises the ring stream, the stream the custom-tone player is set to, to its
                    // maximum with no volume UI (flag 0).
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_RING,
                            audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                    mediaPlayer.start();

                    if (prefs.isVibrationEnabled())
                        vibrate();

                    if (prefs.isFlashlightEnabled())
                        flashLight();


                    // Looping lasts until onDestroy stops the player; the flags set here make
                    // later start actions return early.
                    mediaPlayer.setLooping(true);
                    alarmRunning = true;
                    alarmStarted = true;
                }
            }
            Log.e("music", "Alarm Service Started in foreground");
            // Runs for every start action that gets this far, whether or not the tone began
            // playing.
            startForegroundNotification();
        } else if (intent.getAction().equals("stopforeground_Action")) {
            Log.e("music", " alarm foreground Stop Called");
            // Removing the notification and calling stopSelf leads to onDestroy, which silences
            // the tone, the vibration and the torch loop.
            stopForeground(true);
            stopSelf();
            stopService(intent);
        }
        return START_STICKY;
    }


}
