package com.zenromex.doahayesheye.util;

/**
 * Told whether an interstitial was shown and closed (true) or none could be shown (false).
 */
public interface ShowInterListener {

    void onShowInter(boolean state);
}
