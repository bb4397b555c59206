/*
 * Drives SettingsActivity and its SettingsFragment as a user would. It covers the PIN switch and
 * the change-PIN entry, the fingerprint prompt on the PIN screen, the tune type list, the external
 * tone picker with its storage permission flow, and the Back and Up buttons. Settings starts
 * PinViewActivity and the ringtone picker for a result. The test runs those screens itself, reads
 * each request from the settings shadow and hands the result back with receiveResult. openSettings
 * has to run first, because it sets the settings and fragment fields that the helpers read.
 */
package com.welsano.chargerunplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.karumi.dexter.DexterActivity;
import com.welsano.chargerunplug.Activities.MainActivity;
import com.welsano.chargerunplug.Activities.PinViewActivity;
import com.welsano.chargerunplug.preferences.PreferenceManager2;
import com.welsano.chargeruplug.R;

import org.junit.Test;

import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends AppTest {
    private SettingsActivity settings;
    private SettingsActivity.SettingsFragment fragment;

    /** Opens Settings from the home screen, as a user would. */
    private void openSettings() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnSettings).performClick();
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        // Clears the record of the Settings start itself, so later checks see only what the test's
        // own taps start.
        shadowOf(settings).clearNextStartedActivities();
    }

    /**
     * The generic return lets a caller assign straight to the preference type it expects; the
     * wrong type fails with ClassCastException at the call site, and an unknown key gives null.
     */
    private <T extends Preference> T pref(String key) {
        return fragment.findPreference(key);
    }

    /** Runs the PIN screen that Settings asked for, enters the PIN and hands its result back. */
    private void enterPinFor(String action, String pin) {
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        PinViewActivity pinScreen = Robolectric.buildActivity(PinViewActivity.class, request.intent).setup().get();
        enterPin(pinScreen, pin);
        // RESULT_OK is checked before it is handed back, so a PIN the screen rejects fails the
        // test here instead of passing on a result the screen never gave.
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /**
     * Opens a fresh verify screen; it finishes only for the stored PIN, while a wrong PIN keeps it
     * open.
     */
    private boolean verifies(String pin) {
        PinViewActivity pinScreen = Robolectric.buildActivity(PinViewActivity.class,
                new Intent(app, PinViewActivity.class).setAction("pin_verify")).setup().get();
        enterPin(pinScreen, pin);
        return pinScreen.isFinishing();
    }

    @Test
    public void firstPinCancelledThenSetThenChanged() {
        openSettings();
        SwitchPreferenceCompat pinSwitch = pref(app.getString(R.string.key_pin_verification));

        // Turning the switch on with no PIN set asks for a new PIN with the action first_pin; a
        // cancel must leave the switch off and show the failure toast.
        pinSwitch.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("first_pin", request.intent.getAction());
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(pinSwitch.isChecked());
        assertEquals("PIN Set failed", ShadowToast.getTextOfLatestToast());

        pinSwitch.performClick();
        enterPinFor("first_pin", "1234");
        assertTrue(pinSwitch.isChecked());
        assertEquals("PIN Set", ShadowToast.getTextOfLatestToast());
        // Once a PIN exists, turning the switch off and on again must not ask for a new PIN.
        pinSwitch.performClick();
        pinSwitch.performClick();
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        // Change PIN asks with the action pin_CHANGE, and the new PIN replaces the old one, so
        // 1234 no longer closes the verify screen and 5678 does.
        pref("changePIN").performClick();
        enterPinFor("pin_CHANGE", "5678");
        assertEquals("PIN Changed", ShadowToast.getTextOfLatestToast());
        assertFalse(verifies("1234"));
        assertTrue(verifies("5678"));
    }

    @Test
    public void fingerprintSettingOffersBiometricPromptOnPinCheck() {
        // With the fingerprint key on and the biometric shadow reporting that it can authenticate,
        // the verify screen must add the androidx biometric fragment, which is found by its tag.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.key_fingerprinrVerification), true).commit();
        ShadowBiometricManager biometrics = Shadow.extract(app.getSystemService(BiometricManager.class));
        biometrics.setCanAuthenticate(true);
        PinViewActivity pinScreen = Robolectric.buildActivity(PinViewActivity.class,
                new Intent(app, PinViewActivity.class).setAction("pin_verify")).setup().get();
        assertTrue(pinScreen.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment") != null);
    }

    @Test
    public void tuneTypeShowsItsToneChoice() {
        openSettings();
        ListPreference tuneType = pref(app.getString(R.string.key_tune_type));
        assertTrue(pref("internalTune").isVisible());
        assertFalse(pref("externalTune").isVisible());

        // callChangeListener runs the fragment's listener without storing the value and returns
        // what the listener returns. "2" must show the external entry and hide the internal list,
        // and "1" must switch them back.
        assertTrue(tuneType.callChangeListener("2"));
        assertFalse(pref("internalTune").isVisible());
        assertTrue(pref("externalTune").isVisible());

        tuneType.callChangeListener("1");
        assertTrue(pref("internalTune").isVisible());
        assertFalse(pref("externalTune").isVisible());
    }

    @Test
    public void pickedToneIsStoredAndCancelWithoutToneResetsTuneType() {
        // The storage permission is granted up front, so tapping the external entry opens the
        // picker directly instead of the explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openSettings();
        ListPreference tuneType = pref(app.getString(R.string.key_tune_type));
        tuneType.setValue("2");

        pref("externalTune").performClick();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Cancelling the picker while no tone is stored sets the type back to "1" and shows the
        // internal list again.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("1", tuneType.getValue());
        assertTrue(pref("internalTune").isVisible());

        tuneType.setValue("2");
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        // The tone gets media info so that Robolectric's MediaPlayer can open it; at the end the
        // same source is made to throw instead.
        addMedia(DataSource.toDataSource(app, tone));
        pref("externalTune").performClick();
        picker = shadowOf(settings).getNextStartedActivityForResult();
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The picked URI is stored as a string under by_default in PreferenceManager2, and the
        // entry's summary becomes the tone's title.
        assertEquals(tone.toString(), PreferenceManager2.getInstance(app).getString("by_default"));
        assertEquals(RingtoneManager.getRingtone(app, tone).getTitle(app), pref("externalTune").getSummary().toString());
        // A cancel after a tone has been stored keeps the type at "2".
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("2", tuneType.getValue());

        // Opening the tone now throws IOException, and a freshly opened settings screen must show
        // no summary instead of failing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, tone), new IOException("deleted"));
        openSettings(); // the stored tone's file is gone
        assertNull(pref("externalTune").getSummary());
    }

    @Test
    public void withoutPermissionADialogExplainsThenDexterAsksAndGrantOpensPicker() {
        openSettings();
        // Without the permission, the tap shows an explanation dialog and starts no picker.
        pref("externalTune").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("We need storage permission to use external ring tunes. Kindly grant storage permission.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the main looper runs, Dexter starts its own DexterActivity. The test builds that
        // activity, reads the permission request it made and answers it.
        ShadowLooper.idleMainLooper();
        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        Activity asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Both steps are needed: the shadow grant makes later permission checks pass, and
        // onRequestPermissionsResult delivers the answer to Dexter, after which the picker must
        // open.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void backWithoutStoredToneResetsTuneTypeAndUpLeadsHome() {
        openSettings();
        ListPreference tuneType = pref(app.getString(R.string.key_tune_type));
        tuneType.setValue("2");
        // Pressing Back with type "2" and no stored tone resets the type to "1".
        settings.onBackPressed();
        assertEquals("1", tuneType.getValue());

        openSettings();
        // Robolectric's activity manager does not carry out navigateUpTo: check what Up aims at.
        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
