/*
 * Helpers for launching intents, checking downloaded files, reading the signing certificate's
 * fingerprint, and Base64 and JSON parsing of the ad object. The class keeps no state, so callers
 * create it with new Util(), as privacyPolicy does. Only parse_ad_json and privacyPolicy are
 * static.
 */
package com.zenromex.doahayesheye.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.model.Ad;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Util {

    public void showSnackBar(View view, int resId, Context context) {
        Snackbar snackbar = Snackbar.make(view, context.getString(resId), Snackbar.LENGTH_LONG);
        // Looks up the Snackbar's own text view by Material's id so its typeface can be replaced.
        TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTypeface(ResourcesCompat.getFont(context, R.font.nasim));
        snackbar.show();
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public void openAppRating(Context context) {
        String packageName = context.getPackageName();
        try {
            // startActivity throws ActivityNotFoundException when nothing handles market: links,
            // which triggers the web fallback.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openSpecificUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public void openSpecificUrl(Context context, String url) {
        // Unlike openAppRating, this has no catch, so a missing handler throws back to the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void sendSMS(Context context, String body) {
        // The empty smsto: address lets the user pick the recipient; sms_body fills in the text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /**
     * Looks in getFilesDir(), where downloaded sounds are saved and played from.
     */
    public boolean isFileExist(String name, Context context) {
        return new File(context.getFilesDir(), name).exists();
    }

    /**
     * The SHA-1 of the app's signing certificate as colon-separated hex, or "" when it can't be
     * read.
     */
    @SuppressWarnings("deprecation")
    public String getCertificateSHA1Fingerprint(Context context) {
        try {
            // Only the first signature is hashed.
            byte[] cert = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                    .signatures[0].toByteArray();
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
                // Puts a colon before every byte but the first: bytes 0x0A and 0xFF give "0A:FF",
                // and the 20-byte digest gives 59 characters.
                if (hex.length() > 0) hex.append(':');
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String decodeBase64(String encoded) {
        // DEFAULT accepts line breaks in the input; malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static Ad parse_ad_json(String json) {
        // Malformed JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(json, Ad.class);
    }

    /**
     * Opens the privacy policy link of the stored ad object; does nothing before the server sent
     * one.
     */
    public static void privacyPolicy(Context context) {
        Ad ad = PreferenceManager.getInstance(context).getAdObj();
        if (ad != null) {
            new Util().openSpecificUrl(context, ad.getPrivacy_google());
        }
    }
}
