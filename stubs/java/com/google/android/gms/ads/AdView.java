// Stand-in for the AdMob library's banner view (com.google.android.gms.ads.AdView).
// It makes no ad request: it shows a grey placeholder bar of the ad's size with the word "Ad",
// and loadAd reports onAdLoaded later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#CCCCCC"));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.parseColor("#333333"));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The stand-in requests nothing, so the id is not used. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Sizes the placeholder bar to the ad size, converted from dp to px. */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density + 0.5f));
        setMinimumHeight((int) (adSize.height * density + 0.5f));
    }

    /** The ad always fills: onAdLoaded comes later to the listener set by then. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
