package com.syrezo.smt.weldinghandbook.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Thin wrapper over the app's default SharedPreferences; every setter commits before returning.
 */
public class AppPreferenceClass {

    public enum Storage {
        syrezo_welding_handbook,
        SWH_FIRST_TIME
    }

    private static AppPreferenceClass instance = null;
    private static final String appPreference = Storage.syrezo_welding_handbook.name();
    private SharedPreferences swhSharedPreference;
    private SharedPreferences.Editor editor;
    /**
     * These strings are the keys stored on the device. Renaming one orphans every value already
     * saved under the old key.
     */
    public static final String FAVOURITE_ITEMS = "favourite_product_items";
    public static final String PREF_IS_FIRST_RUN = "firstRun";
    public static final String USER_PREFERRED_COUNTRY = "user_preferred_country_key";
    public static final String DEVICE_DEFAULT_METRIC = "device_default_unit_metric";
    private static final String VERSION_CODE_KEY = "app_version_code";
    private static final String TERMS_ACCEPED_KEY = "is_terms_accepted";

    private AppPreferenceClass() {
    }

    private AppPreferenceClass(Context context) {
        swhSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get singleton AppPreferenceClass instance
     *
     * @return AppPreferenceClass instance
     */
    public static AppPreferenceClass getInstance(Context context) {
        // Only the first call's Context is used. Later calls return the same instance whatever
        // Context they pass.
        instance = (null == instance) ? new AppPreferenceClass(context) : instance;
        return instance;
    }

    /**
     * Purpose of this method is to store a boolean value in the default shared preferences
     *
     * @param keyForValue key under which the value is stored
     * @param val         is a value, that will be set to the keyForValue key
     */
    public void setPreferenceValue(String keyForValue, boolean val) {
        editor = swhSharedPreference.edit();
        editor.putBoolean(keyForValue, val);
        // commit() writes to disk synchronously on the calling thread and returns whether the
        // write succeeded.
        editor.commit();
    }

    /**
     * Purpose of this method is to read a boolean value from the default shared preferences
     *
     * @param keyForValue  key under which the value is stored
     * @param defaultValue value returned when the key is not set
     * @return the stored value or defaultValue
     */
    public boolean getPreferenceValue(String keyForValue, boolean defaultValue) {
        return swhSharedPreference.getBoolean(keyForValue, defaultValue);
    }

    public void setPreference(String key, String val) {
        editor = swhSharedPreference.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public String getPreference(String key, String defaultValue) {
        return swhSharedPreference.getString(key, defaultValue);
    }

    public void removePreference(String key) {
        editor = swhSharedPreference.edit();
        editor.remove(key);
        editor.commit();
    }


    public void setTermsAccepted(boolean isTermsAccepted) {
        SharedPreferences.Editor editor = swhSharedPreference.edit();
        editor.putBoolean(TERMS_ACCEPED_KEY, isTermsAccepted);
        editor.commit();
    }

    public void setAppVersionCode(final int appVersionCode) {
         editor = swhSharedPreference.edit();
        editor.putInt(VERSION_CODE_KEY, appVersionCode);
        editor.commit();

    }
    public int getAppVersionCode() {
        // -1 means no version code has been stored yet, so any real version code compares greater.
        return swhSharedPreference.getInt(VERSION_CODE_KEY, -1);

    }
    public boolean isFirstRun() {
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // stored.
        return swhSharedPreference.getBoolean(PREF_IS_FIRST_RUN, true);

    }

    public void setFirstRun(boolean isFirstRun) {
        editor = swhSharedPreference.edit();
        editor.putBoolean(PREF_IS_FIRST_RUN, isFirstRun);
        editor.commit();
    }
    public boolean isTermAccepted() {
        // Defaults to false: terms count as accepted only after setTermsAccepted(true).
        return swhSharedPreference.getBoolean(TERMS_ACCEPED_KEY, false);
    }
}
