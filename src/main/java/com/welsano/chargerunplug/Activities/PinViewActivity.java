/*
 * Shows a PIN pad whose behaviour depends on the launching intent's action string. "first_pin" and
 * "pin_CHANGE" store the entered PIN under the preference key "pin". "pin_verify" compares the
 * entry with that stored value and may offer a fingerprint prompt first. Every successful path
 * (PIN saved, PIN matched or fingerprint accepted) sets RESULT_OK with an empty intent and
 * finishes, so the caller learns of success only through the result code. A wrong PIN or a
 * rejected fingerprint leaves the activity open for another try.
 */
package com.welsano.chargerunplug.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.ads.control.ads.nativeAds.AperoNativeAdView;
import com.welsano.chargeruplug.R;
import com.goodiebag.pinview.Pinview;

import com.welsano.chargerunplug.preferences.PreferenceManager2;

import java.util.concurrent.Executor;

public class PinViewActivity extends AppCompatActivity {
    /**
     * The prompt, executor and prompt info are rebuilt on each startBiometricAuth call and are
     * read nowhere else.
     */
    private BiometricPrompt.PromptInfo promptInfo;
    private Executor executor;
    private BiometricPrompt biometricPrompt;

    PreferenceManager2 preferences;
    String action;
    private AperoNativeAdView nativeAdView;

    private void startBiometricAuth() {

        // The main executor makes the callbacks below run on the UI thread, so they can show
        // toasts and finish the activity directly.
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            // Errors, including a tap on the "Use App Password" negative button, only show a
            // toast; the activity stays open, so the PIN pad remains the fallback.
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(PinViewActivity.this, "Authentication Error", Toast.LENGTH_SHORT).show();
            }

            // Called for each rejected fingerprint while the prompt stays up, so the user can
            // retry without restarting it.
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(PinViewActivity.this, "Authentication Failure", Toast.LENGTH_SHORT).show();

            }

            // Success is treated exactly like a matching PIN: RESULT_OK is returned and the
            // activity closes.
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(PinViewActivity.this, "Authentication succeed...!", Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });


        // Biometric-only prompt info must have negative button text to build; here that button
        // also serves as the way back to PIN entry.
        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setSubtitle("Login using fingerprint authentication")
                .setNegativeButtonText("Use App Password")
                .build();


        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Does nothing when the fingerprint preference is off. Otherwise the prompt starts only on
     * BIOMETRIC_SUCCESS. The three handled error codes just show a toast, and any other result
     * code falls through the switch silently, leaving PIN entry as the only route.
     */
    private void checkBiometricSupport(boolean biometric_enable) {
        BiometricManager biometricManager = BiometricManager.from(this);
        if (biometric_enable) {

            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    startBiometricAuth();
                    break;

                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Toast.makeText(this, "Biometric features are currently unavailable", Toast.LENGTH_SHORT).show();
                    break;

                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Toast.makeText(this, "Biometric features are available but not enrolled!", Toast.LENGTH_SHORT).show();
                    break;

                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Toast.makeText(this, "Biometric features are currently unavailable.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * The two flag changes let the window draw its own bar backgrounds, which setStatusBarColor
     * and setNavigationBarColor need in order to have a visible effect.
     */
    public void setSystemBarColors() {

        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.redColor));
        window.setNavigationBarColor(getResources().getColor(R.color.secondBottom));


    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_view);
        // The action selects the mode and is compared below as exact, case-sensitive text, so
        // "pin_CHANGE" must arrive with that casing.
        action = getIntent().getAction();
        preferences = PreferenceManager2.getInstance(this);
        nativeAdView = findViewById(R.id.aperoNativeAds);
        setSystemBarColors();
        // Read once here, it decides two things: whether the fingerprint prompt is tried (only in
        // "pin_verify" mode) and whether the PIN pad is made focusable up front.
        boolean biometric_enable = preferences.isFingerprintEnabled();
        if (action.contentEquals("pin_verify"))
            checkBiometricSupport(biometric_enable);
        nativeAdView.loadNativeAd(this, "ca-app-pub-xxxxxxxxxxxxxxxx/xxxxxxxxxx");
        Pinview pinview = findViewById(R.id.pinview);
        pinview.setPinBackgroundRes(R.drawable.sample_background);
        // With biometrics enabled the pad starts unfocusable; a wrong PIN later makes it focusable
        // in the verify branch.
        if (!biometric_enable)
            pinview.setFocusable(true);
        // Fires once the Pinview reports an entry. At most one of the three branches matches,
        // since the action holds a single value. Example: with "1234" stored, entering "1234" in
        // verify mode returns RESULT_OK, while "1243" clears the pad and shows "Invalid Pin".
        pinview.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser) {
                // Initial setup saves the entry with no confirmation step and shows it in a toast
                // before returning.
                if (action.contentEquals("first_pin")) {
                    preferences.saveString("pin", pinview.getValue());
                    Toast.makeText(PinViewActivity.this, pinview.getValue(), Toast.LENGTH_SHORT).show();
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
                if (action.contentEquals("pin_verify")) {
                    if (preferences.getString("pin").contentEquals(pinview.getValue())) {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    } else {
                        pinview.clearValue();
                        pinview.setFocusable(true);
                        Toast.makeText(PinViewActivity.this, "Invalid Pin", Toast.LENGTH_SHORT).show();
                    }
                }
                // Change mode overwrites the stored PIN as setup does, but with no toast and no
                // check of the current PIN here.
                if (action.contentEquals("pin_CHANGE")) {
                    preferences.saveString("pin", pinview.getValue());
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });



    }

}
