/*
 * Base activity that screens extend to share ad display and the keep-screen-on setting. onCreate
 * applies the screen preference; callers then load ad settings with initial_adObject, create
 * managers through checkAdType, and use the banner, interstitial and rate-dialog methods. Ad state
 * sits in static fields, so the Ad object, both managers and the cached banners are shared by
 * every subclass instance until empty_objects clears them. Requests try AdMob first when its
 * constant flag is on and fall back to AppBrain when that flag is on, reporting results through
 * ShowInterListener.
 */
package com.zenromex.doahayesheye.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.model.Ad;
import com.zenromex.doahayesheye.util.Constants;
import com.zenromex.doahayesheye.util.PreferenceManager;
import com.zenromex.doahayesheye.util.ShowInterListener;
import com.zenromex.doahayesheye.util.Util;
import com.zenromex.doahayesheye.util.admanager.AdMobManager;
import com.zenromex.doahayesheye.util.admanager.AppBrainManager;

public class MyActivity extends AppCompatActivity {
    /**
     * Self reference set in onCreate and used as the Context for preferences, managers and views,
     * so methods using it must run after onCreate.
     */
    private MyActivity myActivity;
    public Util mUtil;
    /**
     * Prefetched banner filled by initialMainActivityBanner; it becomes null again when loading
     * fails, so readers must null-check it.
     */
    public static AdView mAdViewBanner;
    /**
     * Medium-rectangle banner for the rate dialog, built by initialRateDlgAd or setAdMobRate and
     * reused while it is non-null.
     */
    public static AdView rateBannerAdView;
    /**
     * Instance fields, unlike the statics around them, so each activity must run setupAdMob itself
     * before its banners read these IDs.
     */
    private String adMobBannerId, adMobRateId;
    /**
     * Ad settings loaded lazily from preferences and shared by all subclasses.
     */
    public static Ad adObj;
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        mUtil = new Util();
        // Runs after myActivity is assigned because the preference lookup uses it as its Context.
        changeDisplayScreen();
    }
    public String getCurrentLang() {
        return PreferenceManager.getInstance(myActivity).getCurrentLanguage();
    }
    private void changeDisplayScreen() {
        boolean handle = PreferenceManager.getInstance(myActivity).getScreenOn();
        // True adds FLAG_KEEP_SCREEN_ON and false clears it, so a changed setting takes effect
        // when the next activity is created.
        if (handle)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    public void initial_adObject() {
        // Preferences are read only when nothing is held, so the first loaded Ad object is reused
        // until empty_objects sets it back to null.
        if (adObj == null) {
            adObj = PreferenceManager.getInstance(this).getAdObj();
        }
    }

    public void checkAdType() {
        // The two flags are tested separately, so with both on, both managers are set up.
        if (Constants.IS_GOOGLE_ADMOB)
            setupAdMob();
        if (Constants.IS_GOOGLE_APPBRAIN)
            setupAppBrain();
    }
    public void setupAdMob() {
        String mInterId;
        // IDs from the Ad object take priority; without one the bundled string resources supply
        // all three.
        if (adObj != null) {
            mInterId = adObj.getInter_id();
            adMobBannerId = adObj.getBanner_id();
            adMobRateId = adObj.getRate_id();
        } else {
            mInterId = getString(R.string.ain);
            adMobBannerId = getString(R.string.abnt);
            adMobRateId = getString(R.string.arbnt);
        }
        // The interstitial ID goes only to the manager, while the banner and rate IDs stay in this
        // activity's fields.
        adMobManager = AdMobManager.getInstance(myActivity, mInterId);
    }
    private void setupAppBrain() {
        appBrainManager = AppBrainManager.getInstance(myActivity);
    }

    public void showBannerAd(ViewGroup layout) {
        // AdMob wins when both flags are on; AppBrain is used directly only when AdMob is off, and
        // otherwise only after an AdMob failure.
        if (Constants.IS_GOOGLE_ADMOB) {
            setAdMobBanner(layout);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setAppBrainBanner(myActivity, layout);
        }
    }
    private void setAdMobBanner(ViewGroup layout) {
        // A new view is made for each call and added before loading so it holds its place in the
        // layout; adMobBannerId must already be set by setupAdMob.
        final AdView mAdView = new AdView(myActivity);
        mAdView.setAdUnitId(adMobBannerId);
        mAdView.setAdSize(getAdSize());
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // setAppBrainBanner clears the layout itself, so the failed AdMob view is replaced
                // rather than stacked; with no AppBrain, the space is emptied.
                if (Constants.IS_GOOGLE_APPBRAIN) {
                    setAppBrainBanner(myActivity, layout);
                } else {
                    layout.removeAllViews();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Lets a subclass hide its AppBrain-related control once AdMob has filled the
                // slot.
                hideAppBrainAdButton();
            }
        });
    }

    /**
     * Empty hook, called after an AppBrain banner is added; subclasses can override it together
     * with hideAppBrainAdButton.
     */
    public void showAppBrainAdButton() {
    }

    public void hideAppBrainAdButton() {
    }

    private void setAppBrainBanner(Context context, final ViewGroup viewGroup) {
        // Clearing first makes this safe to call after a failed AdMob banner or a previous
        // AppBrain banner.
        viewGroup.removeAllViews();
        final AppBrainBanner mAppBrainBanner = new AppBrainBanner(context);
        viewGroup.addView(mAppBrainBanner);
        mAppBrainBanner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                // A failed request removes the banner so no blank area is left; exceptions here
                // are printed instead of escaping the callback.
                if (!success) {
                    try {
                        viewGroup.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClick() {
            }
        });
        showAppBrainAdButton();
    }
    /**
     * Computes the screen width in dp for an adaptive banner, for example 1080 px at density 2.75
     * gives 392.7, cast down to 392.
     */
    private AdSize getAdSize() {
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // The anchored size depends on the current orientation, so a banner built before rotation
        // keeps its old size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Prefetches the rate banner without attaching it to any layout; setAdMobRate later reuses it.
     * Nothing happens while one is cached, and a load failure clears the field so the next call
     * retries.
     */
    public void initialRateDlgAd() {
        if (rateBannerAdView == null) {
            rateBannerAdView = new AdView(this);
            // Reads adMobRateId, so setupAdMob must have run in this instance first.
            rateBannerAdView.setAdUnitId(adMobRateId);
            rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            rateBannerAdView.loadAd(adRequest);
            rateBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("RateBanner", "Ad Loaded...");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Log.e("RateBanner", "Ad Failed To Load...");
                    rateBannerAdView = null;
                }
            });
        }
    }

    public void initialMainActivityBanner() {
        if (Constants.IS_GOOGLE_ADMOB) {
            // Unlike the rate banner, each call replaces the static view even when one already
            // exists; the view is not attached to a layout here.
            mAdViewBanner = new AdView(this);
            mAdViewBanner.setAdUnitId(adMobBannerId);
            mAdViewBanner.setAdSize(getAdSize());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdViewBanner.loadAd(adRequest);
            mAdViewBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mAdViewBanner = null;
                }
            });
        }
    }


    /**
     * Splash interstitial runs the AdMob path when no Ad object is loaded or the Ad object enables
     * AdMob, creating the manager on demand; otherwise it reports false at once. A closed ad
     * reports true and an unloaded ad reports false; a null listener is ignored.
     */
    public void showInterstitialAdSplash(ShowInterListener listener) {
        if ((adObj == null) || (adObj.isGoogle_admob())) {
            if (adMobManager == null)
                setupAdMob();
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    if (listener != null)
                        listener.onShowInter(true);
                }

                @Override
                public void onAdNotLoaded() {
                    if (listener != null)
                        listener.onShowInter(false);
                }
            });
        } else {
            if (listener != null)
                listener.onShowInter(false);
        }
    }

    /**
     * Button interstitial limits AdMob by a stored flag: while isShowInterAdMob is false AdMob is
     * tried, with AppBrain as fallback. After one AdMob ad closes the flag turns true, and later
     * presses go straight to AppBrain when enabled or report false.
     */
    public void showInterstitialAdBtn(ShowInterListener listener) {
        if (Constants.IS_GOOGLE_ADMOB) {
            boolean state = PreferenceManager.getInstance(this).isShowInterAdMob();
            if (!state) {
                if (adMobManager == null)
                    setupAdMob();
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        // Saved before notifying the listener, so even a listener that opens
                        // another screen sees the flag already set.
                        PreferenceManager.getInstance(MyActivity.this).setStateShowInterAdMob(true);
                        if (listener != null)
                            listener.onShowInter(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        // AdMob had nothing ready, so AppBrain is tried, creating its manager on
                        // demand.
                        if (Constants.IS_GOOGLE_APPBRAIN) {
                            if (MyActivity.appBrainManager == null)
                                setupAppBrain();
                            appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    if (listener != null)
                                        listener.onShowInter(true);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    if (listener != null)
                                        listener.onShowInter(false);
                                }
                            });
                        } else {
                            if (listener != null)
                                listener.onShowInter(false);
                        }
                    }
                });
            } else {
                // AdMob's quota is used up, so only AppBrain can show an ad here.
                if (Constants.IS_GOOGLE_APPBRAIN) {
                    if (MyActivity.appBrainManager == null)
                        setupAppBrain();
                    appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            if (listener != null)
                                listener.onShowInter(true);
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (listener != null)
                                listener.onShowInter(false);
                        }
                    });
                } else {
                    if (listener != null)
                        listener.onShowInter(false);
                }
            }
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
                if (MyActivity.appBrainManager == null)
                    setupAppBrain();
                appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        if (listener != null)
                            listener.onShowInter(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (listener != null)
                            listener.onShowInter(false);
                    }
                });
        }else {
            // No ad network is enabled, so the caller is told no ad was shown and can continue.
            if (listener != null)
                listener.onShowInter(false);
        }
    }

    /**
     * General interstitial with no stored limit: AdMob first, AppBrain when AdMob has nothing
     * loaded, and false when neither network can show.
     */
    public void showInterstitialAd(ShowInterListener listener) {
        if (Constants.IS_GOOGLE_ADMOB) {
            if (adMobManager == null)
                setupAdMob();
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    Log.e("adMob", "closed");
                    if (listener != null)
                        listener.onShowInter(true);
                }

                @Override
                public void onAdNotLoaded() {
                    Log.e("adMob", "notLoaded");
                    // Same fallback as the button path, chosen inside the AdMob callback so
                    // AppBrain is asked only after AdMob reports no ad.
                    if (Constants.IS_GOOGLE_APPBRAIN) {
                        if (MyActivity.appBrainManager == null)
                            setupAppBrain();
                        appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                if (listener != null)
                                    listener.onShowInter(true);
                            }

                            @Override
                            public void onAdNotLoaded() {
                                if (listener != null)
                                    listener.onShowInter(false);
                            }
                        });
                    } else {
                        if (listener != null)
                            listener.onShowInter(false);
                    }
                }
            });
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
                // AdMob is off, so AppBrain is tried directly.
                if (MyActivity.appBrainManager == null)
                    setupAppBrain();
                appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        if (listener != null)
                            listener.onShowInter(true);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (listener != null)
                            listener.onShowInter(false);
                    }
                });
            } else {
                if (listener != null)
                    listener.onShowInter(false);
            }
    }

    /**
     * Only AdMob serves the rate banner; with AdMob off, neither the layout nor the progress bar
     * is touched.
     */
    public void showRateBannerAd(RelativeLayout layout, final ProgressBar progressBar) {
        if (Constants.IS_GOOGLE_ADMOB) {
            setAdMobRate(layout, progressBar);
        }
    }

    private void setAdMobRate(RelativeLayout layout, final ProgressBar progressBar) {
        // The first call creates, attaches and loads the view, hiding the progress bar when
        // loading ends either way.
        if (rateBannerAdView == null) {
            rateBannerAdView = new AdView(this);
            rateBannerAdView.setAdUnitId(adMobRateId);
            rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            layout.addView(rateBannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            rateBannerAdView.loadAd(adRequest);
            rateBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    progressBar.setVisibility(View.INVISIBLE);
                    // A failed banner isn't kept, so the next call requests a new one.
                    rateBannerAdView = null;
                }
            });
        } else {
            // A cached view is reused at once, so the progress bar is removed from layout instead
            // of waiting for a callback.
            progressBar.setVisibility(View.GONE);
            // Detach the cached banner from its previous parent before reusing it
            if (rateBannerAdView.getParent() != null) {
                ((ViewGroup) rateBannerAdView.getParent()).removeView(rateBannerAdView);
            }
        }
        // addView refuses a child that already has a parent; clearing the layout detaches the view
        // added earlier in the new-view branch, so re-adding it here succeeds.
        layout.removeAllViews();
        layout.addView(rateBannerAdView);
    }

    public void checkInterstitial() {
        // Does nothing until setupAdMob has created the manager.
        if (MyActivity.adMobManager != null)
            adMobManager.checkInterstitial();
    }

    /**
     * Resets the shared ad state so the next initial_adObject reads preferences again and the
     * managers are recreated on demand. Each manager's empty_instance runs before its static
     * reference is dropped; the cached banner views are left as they are.
     */
    public void empty_objects() {
        try {
            adObj = null;
            // Clears this activity's copies of the IDs; setupAdMob must run again before new
            // banners are built.
            adMobRateId = "";
            adMobBannerId = "";
            if (adMobManager != null) {
                adMobManager.empty_instance();
                adMobManager = null;
            }
            if (appBrainManager != null) {
                appBrainManager.empty_instance();
                appBrainManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
