package com.zenromex.doahayesheye.util.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Keeps one AdMob interstitial loaded for the whole process, and loads the next one when it has
 * been shown.
 */
public class AdMobManager {

    private static AdMobManager instance;
    private final InterstitialAd interstitialAd;
    private IInterstitialListener listener;
    private boolean isLoading;

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    private AdMobManager(Context context, String interId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(interId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isLoading = false;
            }

            @Override
            public void onAdClosed() {
                if (listener != null) {
                    listener.onAdClosed();
                    listener = null;
                }
                checkInterstitial();
            }
        });
        checkInterstitial();
    }

    public static synchronized AdMobManager getInstance(Context context, String interId) {
        if (instance == null) {
            instance = new AdMobManager(context, interId);
        }
        return instance;
    }

    /**
     * Shows the loaded interstitial, or says at once that none is loaded and starts loading one.
     */
    public void showInterstitialAd(IInterstitialListener listener) {
        if (interstitialAd.isLoaded()) {
            this.listener = listener;
            interstitialAd.show();
        } else {
            checkInterstitial();
            listener.onAdNotLoaded();
        }
    }

    /**
     * Loads an interstitial unless one is loaded or loading.
     */
    public void checkInterstitial() {
        if (!interstitialAd.isLoaded() && !isLoading) {
            isLoading = true;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public void empty_instance() {
        instance = null;
    }
}
