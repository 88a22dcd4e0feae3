/*
 * Each key gets a getter and setter over one SharedPreferences file. Defaults are supplied at read
 * time, so an unset key reads as false, 0, "" or "medium". Setters use apply, which updates memory
 * at once and writes to disk in the background, so a read right after a set already sees the new
 * value. The ad object is stored as the Gson JSON of Ad.
 */
package com.zenromex.doahayesheye.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenromex.doahayesheye.model.Ad;

/**
 * The app's settings and counters, kept in one SharedPreferences file. The first call must pass a
 * context; later calls return the same instance.
 */
public class PreferenceManager {

    /**
     * Changing any of these key strings abandons the values already stored under the old key, and
     * users lose those settings.
     */
    private static final String PREF_NAME = "pray_preferences";
    private static final String KEY_CURRENT_LANGUAGE = "current_language";
    private static final String KEY_SHOW_LANG_DLG = "show_lang_dlg";
    private static final String KEY_SHOW_INTER_SPLASH = "show_inter_splash";
    private static final String KEY_SHOW_INTER_ADMOB = "show_inter_admob";
    private static final String KEY_RATE_DIALOG_COUNT = "rate_dialog_count";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";
    private static final String KEY_AD_OBJ = "ad_obj";
    private static final String KEY_SCREEN_ON = "screen_on";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_SPLASH_AD_COUNT = "splash_ad_count";
    private static final String KEY_CUSTOM_DIALOG_SKIP_COUNT = "custom_dialog_skip_count";

    private static PreferenceManager instance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        // Uses the application context, so the long-lived singleton never holds on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceManager getInstance(Context context) {
        // Only the first caller's context is used; later calls ignore the context they pass.
        if (instance == null) {
            instance = new PreferenceManager(context);
        }
        return instance;
    }

    /**
     * "" until the first launch picks a language.
     */
    public String getCurrentLanguage() {
        return preferences.getString(KEY_CURRENT_LANGUAGE, "");
    }

    public void setCurrentLanguage(String language) {
        preferences.edit().putString(KEY_CURRENT_LANGUAGE, language).apply();
    }

    /**
     * True once the language is settled, so the splash no longer asks for it.
     */
    public boolean isShowLangDlg() {
        // The false default makes a fresh install ask for the language.
        return preferences.getBoolean(KEY_SHOW_LANG_DLG, false);
    }

    public void setStateShowLangDlg(boolean state) {
        preferences.edit().putBoolean(KEY_SHOW_LANG_DLG, state).apply();
    }

    /**
     * True when the splash has just shown an interstitial, so the next category opens without one.
     */
    public boolean isShowInterSplash() {
        return preferences.getBoolean(KEY_SHOW_INTER_SPLASH, false);
    }

    public void setStateShowInterSplash(boolean state) {
        preferences.edit().putBoolean(KEY_SHOW_INTER_SPLASH, state).apply();
    }

    /**
     * True once the ad button has shown an AdMob interstitial.
     */
    public boolean isShowInterAdMob() {
        return preferences.getBoolean(KEY_SHOW_INTER_ADMOB, false);
    }

    public void setStateShowInterAdMob(boolean state) {
        preferences.edit().putBoolean(KEY_SHOW_INTER_ADMOB, state).apply();
    }

    public int getRateDialogCount() {
        return preferences.getInt(KEY_RATE_DIALOG_COUNT, 0);
    }

    public void setRateDialogCount(int count) {
        preferences.edit().putInt(KEY_RATE_DIALOG_COUNT, count).apply();
    }

    public int getAppVersionCode() {
        // 0 until a version is saved, so any real positive version code compares higher.
        return preferences.getInt(KEY_APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int versionCode) {
        preferences.edit().putInt(KEY_APP_VERSION_CODE, versionCode).apply();
    }

    /**
     * The last ad object the server sent, or null before the first answer.
     */
    public Ad getAdObj() {
        String json = preferences.getString(KEY_AD_OBJ, null);
        // Each read builds a new Ad, so changes to a returned object persist only through
        // setAdObj.
        return json == null ? null : new Gson().fromJson(json, Ad.class);
    }

    public void setAdObj(Ad ad) {
        preferences.edit().putString(KEY_AD_OBJ, new Gson().toJson(ad)).apply();
    }

    public boolean getScreenOn() {
        // Defaults to false, so nothing is on until the user turns it on.
        return preferences.getBoolean(KEY_SCREEN_ON, false);
    }

    public void setScreenOn(boolean screenOn) {
        preferences.edit().putBoolean(KEY_SCREEN_ON, screenOn).apply();
    }

    /**
     * "small", "medium" or "large".
     */
    public String getFontSize() {
        // The "medium" default lines up with the default branch in PrayAdapter's size lookup.
        return preferences.getString(KEY_FONT_SIZE, "medium");
    }

    public void setFontSize(String fontSize) {
        preferences.edit().putString(KEY_FONT_SIZE, fontSize).apply();
    }

    public int getSplashAdCount() {
        return preferences.getInt(KEY_SPLASH_AD_COUNT, 0);
    }

    public void setSplashAdCount(int count) {
        // The count is stored as given; nothing here bounds it or resets it.
        preferences.edit().putInt(KEY_SPLASH_AD_COUNT, count).apply();
    }

    public int getCustomDialogSkipCount() {
        return preferences.getInt(KEY_CUSTOM_DIALOG_SKIP_COUNT, 0);
    }

    public void setCustomDialogSkipCount(int count) {
        preferences.edit().putInt(KEY_CUSTOM_DIALOG_SKIP_COUNT, count).apply();
    }
}
