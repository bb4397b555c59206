/*
 * Settings screen for the app: a preference fragment builds the options from an XML resource,
 * while the hosting activity handles every activity result, the storage permission request and the
 * ringtone picker. The fragment publishes its PIN switch and tone preferences through static
 * fields of the activity, so onActivityResult and onBackPressed can update them; those fields hold
 * values only after onCreatePreferences has run. Other screens are started through the activity
 * with request codes 4 (first PIN), 5 (PIN change) and 7 (tone picker). Outcomes are saved in
 * PreferenceManager2 under "first_pin" and "by_default", where a "by_default" of "0" means no
 * external tone has been picked.
 */
package com.welsano.chargerunplug;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.ads.control.ads.bannerAds.AperoBannerAdView;
import com.welsano.chargerunplug.Activities.PinViewActivity;
import com.welsano.chargeruplug.R;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;

import com.welsano.chargerunplug.preferences.PreferenceManager2;

public class SettingsActivity extends AppCompatActivity {

    public static class SettingsFragment extends PreferenceFragmentCompat {

        Preference changePinPreference;
        private PreferenceManager2 prefStore;
        private PinMode pinMode;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Inflating the XML must come first, because the findPreference calls below return
            // null until the hierarchy exists, and the listener setup would then throw.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            prefStore = PreferenceManager2.getInstance(requireActivity());

            Preference delayPreference = findPreference("delay");

            changePinPreference = findPreference("changePIN");
            // Returning true marks the click as handled; the PIN change screen reports back to the
            // activity with request code 5.
            changePinPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    openPinChange();
                    return true;
                }
            });


            // This assigns the enclosing activity's static field, so that its result handler can
            // later check or uncheck this switch.
            pinVerificationPref = findPreference(getString(R.string.key_pin_verification));
            pinVerificationPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    // A false "first_pin" means no PIN has been saved yet, and only then does a
                    // click that leaves the switch checked open the PIN setup screen. Once a PIN
                    // exists, or when the switch is being unchecked, the click only toggles the
                    // switch.
                    if (!prefStore.getBoolean("first_pin")) {
                        if (pinVerificationPref.isChecked()) {
                            pinMode = PinMode.FirstTimePIN;

                            Intent pinSetIntent = new Intent(requireActivity(), PinViewActivity.class);
                            pinSetIntent.setAction("first_pin");
                            // The screen is started through the activity, not the fragment, so
                            // code 4 arrives at SettingsActivity.onActivityResult, which keeps or
                            // reverts the switch.
                            getActivity().startActivityForResult(pinSetIntent, 4);
                        }
                    }
                    return true;
                }
            });

            tuneTypePref = findPreference(getString(R.string.key_tune_type));
            internalTunePref = findPreference("internalTune");
            externalTunePref = findPreference("externalTune");

            // The saved tune type is applied once at start so that visibility is correct before
            // the user changes anything.
            String tuneType = tuneTypePref.getValue();
            updateToneSelection(internalTunePref, externalTunePref, tuneType);

            tuneTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // newValue is the selected entry value as a string; returning true lets the
                    // ListPreference store it.
                    updateToneSelection(internalTunePref, externalTunePref, (String) newValue);

                    return true;
                }
            });

            externalTunePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    pickToneOrRequestPermission();
                    return true;
                }
            });

            // "0" means no external tone is stored, and this branch overrides the visibility set
            // above, showing the internal list even when the tune type is "2". Any other value is
            // parsed as a URI; its ringtone title becomes the summary, or the summary is cleared
            // to null when RingtoneManager cannot resolve it.
            String defaultTone = prefStore.getString("by_default");
            if (defaultTone.equals("0")) {
                internalTunePref.setVisible(true);
                externalTunePref.setVisible(false);
            } else {
                Uri tone = Uri.parse(defaultTone);
                Ringtone externalRingtone = RingtoneManager.getRingtone(requireActivity(), tone);
                String toneTitle = externalRingtone == null ? null : externalRingtone.getTitle(requireActivity());
                externalTunePref.setSummary(toneTitle);
            }

        }


        /**
         * Parses tuneType as an integer: 1 shows the internal list and hides the external entry, 2
         * does the reverse. Any other number leaves both as they are, and a non-numeric string
         * throws NumberFormatException.
         */
        private void updateToneSelection(ListPreference internalTune, Preference externalTune, String tuneType) {
            if (Integer.parseInt(tuneType) == 1) {
                internalTune.setVisible(true);
                externalTune.setVisible(false);
            } else if (Integer.parseInt(tuneType) == 2) {
                internalTune.setVisible(false);
                externalTune.setVisible(true);
            }
        }

        /**
         * With storage access held, the picker opens at once; otherwise a dialog explains the
         * need, and the system permission request starts only when the user taps Grant Permission.
         * Cancel only dismisses the dialog.
         */
        private void pickToneOrRequestPermission() {
            // The cast assumes the fragment is hosted by SettingsActivity; any other host throws
            // ClassCastException here.
            final SettingsActivity settingsActivity = (SettingsActivity) requireActivity();

            if (settingsActivity.hasStoragePermission()) {
                settingsActivity.pickRingtone();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage("We need storage permission to use external ring tunes. Kindly grant storage permission.")
                        .setPositiveButton("Grant Permission", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settingsActivity.requestStoragePermission();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        }

        /**
         * Uses request code 5; the activity shows "PIN Changed" on success and stays silent on
         * cancel.
         */
        public void openPinChange() {
            Intent pinSetIntent = new Intent(requireActivity(), PinViewActivity.class);
            pinSetIntent.setAction("pin_CHANGE");
            getActivity().startActivityForResult(pinSetIntent, 5);

        }



        enum PinMode {
            DisablePIN, FirstTimePIN, ChangePIN, SelectTone
        }


    }



    /**
     * Static so the nested fragment can assign them and the activity can read them; they point at
     * the preferences of the most recently created fragment.
     */
    static SwitchPreferenceCompat pinVerificationPref;
    static Preference externalTunePref;
    static ListPreference internalTunePref;
    static ListPreference tuneTypePref;
    Intent ringtonePickerIntent;
    RelativeLayout parentView;
    private PreferenceManager2 settingsStore;

    /**
     * Dexter checks READ_EXTERNAL_STORAGE and passes the result to two listeners together. The
     * snackbar listener shows a message with a Settings button on denial, and the base listener
     * opens the picker on grant.
     */
    private void requestStoragePermission() {

        SnackbarOnDeniedPermissionListener snackBarPListener = SnackbarOnDeniedPermissionListener.Builder.with(parentView, "Storage permission is needed to use external Ring Tones.")
                .withOpenSettingsButton("Settings")
                .withCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                    }


                    @Override
                    public void onShown(Snackbar snackbar) {
                        // Event handler for when the given Snackbar is visible
                    }
                }).build();

        BasePermissionListener permissionListener = new BasePermissionListener() {

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
                // A permanent denial also shows a plain long snackbar with the same text.
                if (response.isPermanentlyDenied()) {
                    Snackbar.make(parentView, "Storage permission is needed to use external Ring Tones.", Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                pickRingtone();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                super.onPermissionRationaleShouldBeShown(permission, token);
                // No custom rationale is shown; continuing the token lets the system dialog
                // appear, because otherwise the request would wait for a decision.
                token.continuePermissionRequest();
            }

        };

        CompositePermissionListener compositePermissionListener = new CompositePermissionListener(snackBarPListener, permissionListener);

        Dexter.withContext(this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(compositePermissionListener).check();
    }

    /**
     * Before Android 6.0 (M), permissions are granted at install time, so they count as held.
     */
    private boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public void pickRingtone() {

        // The picker lists alarm sounds with nothing preselected and returns through request code
        // 7.
        ringtonePickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        ringtonePickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(ringtonePickerIntent, 7);

    }

    /**
     * Cases that break fall through to the closing toast of message; cases that return skip the
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String message = "";

        switch (requestCode) {
            // storage permission
            case 0:

                // RESULT_OK under code 0 opens the picker directly; any other result shows a
                // denial message.
                if (resultCode == Activity.RESULT_OK) {
                    pickRingtone();
                    return;
                } else {
                    message = "Permission denied for external Ringtone";
                }
                break;


            // ringtone picker
            case 7:

                if (resultCode == Activity.RESULT_OK) {
                    Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // A null URI leaves the stored tone and the summary unchanged.
                    if (pickedUri != null) {
                        Ringtone rt = RingtoneManager.getRingtone(this, pickedUri);
                        externalTunePref.setSummary(rt.getTitle(this));
                        settingsStore.saveString("by_default", pickedUri.toString());
                    }
                } else {
                    // A cancelled pick with no tone stored reverts the type to "1" and shows the
                    // internal list, so the setting does not stay on external with no tone saved.
                    if (settingsStore.getString("by_default").equals("0")) {
                        tuneTypePref.setValue("1");

                        externalTunePref.setVisible(false);
                        internalTunePref.setVisible(true);

                    }

                }


                return;


            // first PIN set
            case 4:
                // RESULT_OK is -1, so a successful setup shows "PIN Result -1" before the "PIN
                // Set" message.
                Toast.makeText(this, "PIN Result " + resultCode, Toast.LENGTH_SHORT).show();
                if (resultCode == Activity.RESULT_OK) {
                    message = "PIN Set";
                    pinVerificationPref.setChecked(true);
                    // Recording that a PIN exists means later switch clicks no longer reopen the
                    // setup screen.
                    settingsStore.putBoolean("first_pin", true);
                } else {
                    pinVerificationPref.setChecked(false);
                    message = "PIN Set failed";
                }
                break;

            // PIN change
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    message = "PIN Changed";
                    settingsStore.putBoolean("first_pin", true);
                } else {
                    return;
                }
                break;

            default:
                return;

        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        // The same reset as a cancelled pick: leaving with no external tone stored puts the tune
        // type back to "1". This relies on the fragment having already set tuneTypePref.
        if (settingsStore.getString("by_default").equals("0")) {
            tuneTypePref.setValue("1");
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        parentView = findViewById(R.id.parentView);
        settingsStore = PreferenceManager2.getInstance(this);
        AperoBannerAdView bannerAdView = findViewById(R.id.bannerView);
        bannerAdView.loadBanner(this, "BANNER_AD_UNIT_ID");

        // On recreation the fragment manager restores the existing fragment; replacing it again
        // would discard that restored instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


}
