/*
 * Single shared wrapper over two preference stores. One is a private named SharedPreferences file
 * used by the keyed getters and setters. The other is the app's default preferences, used for
 * settings whose keys come from string resources. Getters return fixed defaults when a key is
 * absent. String writes use commit, which writes synchronously. Boolean and int writes use apply,
 * which updates memory at once and writes to disk in the background.
 */
package com.welsano.chargerunplug.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.welsano.chargeruplug.R;

public class PreferenceManager2 {

    private static PreferenceManager2 instance;
    private SharedPreferences preferences;
    private Context context;
    /**
     * The context is kept so that the default-preference getters can resolve their keys from
     * string resources.
     */
    private PreferenceManager2(Context context) {
        preferences =  context.getSharedPreferences(
                "YourCustomNamedPreference", Context.MODE_PRIVATE);
        this.context=context;
    }

    /**
     * The first caller's context is kept. Later calls return the same instance whatever context
     * they pass.
     */
    public static PreferenceManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceManager2(context);
        }
        return instance;
    }


    public String getString(String key) {
            // Returns "0" both when the key is absent and when the store is null. getStringOrEmpty
            // returns "" in the same cases.
            return (preferences != null ? preferences.getString(key, "0") : "0");
    }



    public void savePreference(String key, String value) {

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);

        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // ignored here.
        editor.commit();

    }
    public int getInternalTune() {

        // The stored tune setting is a string that is parsed to an int. The default "1" gives 1; a
        // non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_internal_tune), "1"));
    }
    public boolean isFingerprintEnabled() {


       return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_fingerprinrVerification),false);
    }
    public boolean getBoolean(String key) {
        return (preferences != null ? preferences.getBoolean(key, false) : false);
    }
    public boolean isFlashlightEnabled() {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_flashlight),false);
    }

    public String getTuneType() {

        return PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.key_tune_type), "1");
    }

    public boolean isVibrationEnabled() {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.key_vibration),false);
    }

    public String getStringOrEmpty(String key) {
        return (preferences != null ? preferences.getString(key, "") : "");
    }
    public int getInt(String key) {
        return (preferences != null ? preferences.getInt(key, 0) : 0);
    }
    /**
     * Unlike getInt, which defaults to 0, an absent key here yields 1.
     */
    public int getIntOrOne(String key) {
        return (preferences != null ? preferences.getInt(key, 1) : 1);
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * putFlag and putEnabled behave exactly like putBoolean: each stores a boolean with apply.
     */
    public void putFlag(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putEnabled(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
