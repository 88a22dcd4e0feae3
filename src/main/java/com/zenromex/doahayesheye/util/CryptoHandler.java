package com.zenromex.doahayesheye.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CryptoHandler {

    private static CryptoHandler instance;

    public static synchronized CryptoHandler getInstance() {
        if (instance == null) {
            instance = new CryptoHandler();
        }
        return instance;
    }

    /**
     * Encodes the tn header value as Base64 on one line, as a header needs.
     */
    public String encryptRequest(String plain, Context context) {
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * R.string.my_url holds the ad server's address in a hidden form that this project does not
     * decode, so there is no address: the request then fails into onFailure, as when the server
     * can't be reached.
     */
    public String decryptRequest(String encrypted, Context context) {
        return null;
    }
}
