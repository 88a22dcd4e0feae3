/*
 * Asks the system ConnectivityManager whether there is a usable network before any network call is
 * tried.
 */
package com.zenromex.doahayesheye.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {

    /**
     * True when the active network is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, for example in airplane mode; the null check covers that
        // case.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
