/*
 * Launch screen that shows an animated app name in full screen, loads a splash interstitial ad,
 * and then forwards to either the onboarding wizard or the main screen. A Next button appears
 * after five seconds; tapping it shows the ad if ready, or moves on directly, and the ad
 * callback's onNextAction also leads to openNextScreen. Because openNextScreen finishes this
 * activity and returns early when it is already finishing, only the first path to arrive opens a
 * screen.
 */
package com.welsano.chargerunplug;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.Activities.StepperWizardColor;
import com.welsano.chargeruplug.R;

import com.welsano.chargerunplug.preferences.PreferenceManager2;

import admodels.AdError;
import admodels.InterstitialAd;
import admodels.LoadedAd;
import ads.AdCallback;
import ads.AdManager;
import util.SystemBarHelper;

public class SplashActivity extends AppCompatActivity {
    public static final String TAG = SplashActivity.class.getName();
    PreferenceManager2 preferenceManager;
    SharedPreferences prefs;
    TextView appNameText;
    /**
     * One listener is passed to both showInterstitial and onResumeSplash; its onNextAction is the
     * hook that moves on to the next screen.
     */
    AdCallback adListener = new AdCallback() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.d(TAG,"onAdClosed");
        }

        @Override
        public void onAdReceived(LoadedAd adValue) {
            super.onAdReceived(adValue);
            Log.d(TAG,"onAdLoaded");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG,"onAdLoaded");
        }

        @Override
        public void onAdFailed(AdError adError) {
            super.onAdFailed(adError);
        }

        @Override
        public void onNextAction() {
            super.onNextAction();
            Log.d(TAG,"onNextAction");
            openNextScreen();
        }


    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, which would otherwise raise
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferenceManager = PreferenceManager2.getInstance(SplashActivity.this);

        prefs = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);


        setContentView(R.layout.activity_splash);
        SystemBarHelper.applyStyle(this);
        SystemBarHelper.applyColor(this, R.color.colorTop);

        appNameText = findViewById(R.id.txtAppname);
        appNameText.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_transition_animation));


        loadSplashAds();
    }
    private void loadSplashAds() {
        Log.d(TAG, "onCreate: show splash ads");
        InterstitialAd interstitialAd = AdManager.getInstance().loadInterstitial(SplashActivity.this, "SPLASH_INTERSTITIAL_AD_UNIT_ID");
        // The lambda keeps this interstitial, and readiness is checked only at tap time, so an ad
        // that finishes loading after the button appears can still be shown.
        findViewById(R.id.nextBtn).setOnClickListener(v -> showAdOrOpenNext(interstitialAd, v));

        // The button becomes visible 5000 ms later, on the main thread.
        new Handler(getMainLooper()).postDelayed(() -> showNextButton(), 5000);
    }

    private void showNextButton() {
        findViewById(R.id.nextBtn).setVisibility(View.VISIBLE);
    }

    private void showAdOrOpenNext(InterstitialAd interstitialAd, View view) {
        if (interstitialAd.isReady()) {
            AdManager.getInstance().showInterstitial(SplashActivity.this, interstitialAd, adListener);
        }
        else openNextScreen();
    }

    private void openNextScreen() {
        if (isFinishing()) // a second tap opens nothing more
            return;
        finish();
        // "welcome" defaults to true, so the wizard opens until something stores false.
        startActivity(prefs.getBoolean("welcome", true) ? new Intent(SplashActivity.this, StepperWizardColor.class) : new Intent(SplashActivity.this, MainActivity.class));
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "Splash onPause: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e(TAG, "Splash onStop: ");

    }

    @Override
    protected void onResume() {


        super.onResume();
        Log.e(TAG, "Splash onPause: ");
        // The same adListener is passed here, so any onNextAction it triggers also reaches
        // openNextScreen.
        AdManager.getInstance().onResumeSplash(this, adListener, 1000);
    }


    //handling permission results
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // storage permission request
            case 1001: {
                // For code 1001, a missing or denied grant shows a long toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    Toast.makeText(this, "Permission is Must To Be Allowed", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
