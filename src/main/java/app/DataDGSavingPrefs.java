/*
 * Wraps one private SharedPreferences file with typed get and set methods for strings, ints, longs
 * and booleans. Most getters fall back to zero, false or a value the caller passes in. The int and
 * boolean getters instead pick a different default for a few AppDGConfig keys through a switch.
 * Setters write with commit, so they block until the write finishes and report whether it
 * succeeded.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

/**
 * Every accessor reopens the same "mpPref" file in MODE_PRIVATE, so all instances see the
 * same values. The fields are reassigned on each call and carry nothing between calls.
 */
public class DataDGSavingPrefs {

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    /**
     * Changing this name points every accessor at a different file that starts empty.
     */
    private String PREF_NAME = "mpPref";
    int PRIVATE_MODE = Context.MODE_PRIVATE;


    public boolean setStringPrefValue(Context context, String key, String value) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }

    public String getStringPrefValue(Context context, String key) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getString(key, "");
    }

    public String getStringPrefValue(Context context, String key, String defaultValue) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getString(key, defaultValue);
    }

    public int getIntPrefValue(Context context, String key) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        int defaultValue = 0;
        // A switch on a String calls hashCode, so a null key throws NullPointerException here.
        // When unset, COUNTER_FOR_INTERSTITIAL_AD_FOR_SETTINGS reads -1,
        // DELAY_RECORDING_SCREEN_TIMER reads 3, and any other key reads 0.
        switch (key) {
            case AppDGConfig.COUNTER_FOR_INTERSTITIAL_AD_FOR_SETTINGS:
                defaultValue = -1;
                break;
            case AppDGConfig.DELAY_RECORDING_SCREEN_TIMER:
                defaultValue = 3;
                break;
        }
        // If a value of another type is stored under this key, getInt throws ClassCastException.
        return pref.getInt(key, defaultValue);
    }

    public boolean setIntPrefValue(Context context, String key, int value) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public long getLongPrefValue(Context context, String key) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // A null key is rejected with NullPointerException before the lookup, and an unset key
        // reads as 0.
        Objects.requireNonNull(key);
        return pref.getLong(key, 0);
    }

    public boolean setLongPrefValue(Context context, String key, long value) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean setBooleanPrefValue(Context context, String key, boolean value) {
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean getBooleanPrefValue(Context context, String key) {
        boolean defaultValue = false;
        // The listed keys default to true when never set, so PREF_IS_FIRST_RUN reads true until
        // something stores false; every other key defaults to false.
        switch (key) {
            case AppDGConfig.PREF_IS_FIRST_RUN:
            case AppDGConfig.SHOULD_DGA_SHOW_PURCHASE_DIALOG:
            case AppDGConfig.SHOULD_SHOW_OVERLAY_CAMERA_CONTROLLER:
            case AppDGConfig.SHOULD_SHOW_OVERLAY_MENU_CONTROLLER:
            case AppDGConfig.SHOULD_SHOW_OVERLAY_SCREENSHOT_CONTROLLER:
                defaultValue = true;
                break;
        }
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        return pref.getBoolean(key, defaultValue);
    }
}
