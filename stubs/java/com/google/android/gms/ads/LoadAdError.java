// Stand-in for the AdMob library's LoadAdError. The stand-in ads always fill, so none is ever
// made; it exists for the onAdFailedToLoad signature.
package com.google.android.gms.ads;

public class LoadAdError {
    public LoadAdError(int code, String message) {
    }
}
