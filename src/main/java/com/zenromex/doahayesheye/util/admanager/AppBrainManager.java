/*
 * Singleton that keeps the context from its first call. showAd reports the outcome to the caller's
 * listener: onAdClosed when a shown ad is closed, onAdNotLoaded when AppBrain shows nothing.
 */
package com.zenromex.doahayesheye.util.admanager;

import android.content.Context;

import com.appbrain.InterstitialBuilder;

/**
 * Shows AppBrain interstitials, the fallback network when AdMob has none.
 */
public class AppBrainManager {

    private static AppBrainManager instance;
    /**
     * Kept from the first getInstance. After empty_instance, the next getInstance takes the new
     * caller's context.
     */
    private final Context context;

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    private AppBrainManager(Context context) {
        this.context = context;
    }

    public static synchronized AppBrainManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppBrainManager(context);
        }
        return instance;
    }

    public void showAd(IInterstitialListener listener) {
        boolean shown = InterstitialBuilder.create()
                .setOnDoneCallback(listener::onAdClosed)
                .show(context);
        // show returns false when no interstitial was displayed, and the listener is told so at
        // once.
        if (!shown) {
            listener.onAdNotLoaded();
        }
    }

    public void empty_instance() {
        instance = null;
    }
}
