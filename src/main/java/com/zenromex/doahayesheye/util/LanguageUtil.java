package com.zenromex.doahayesheye.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Sets the locale of the context's resources, so strings and layout direction follow lang.
     */
    public static void changeLanguage(Context context, String lang) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
