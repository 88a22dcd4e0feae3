package com.zenromex.doahayesheye.util;

/**
 * The ad networks enabled for this process; SplashActivity sets them from the stored ad object.
 */
public class Constants {

    public static boolean IS_GOOGLE_ADMOB;
    public static boolean IS_GOOGLE_APPBRAIN;
}
