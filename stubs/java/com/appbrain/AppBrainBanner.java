// Stand-in for the AppBrain library's banner view. It makes no ad request: it shows a grey
// placeholder bar (320 x 50 dp) with the words "AppBrain ad", and once created reports later on
// the main looper onAdRequestDone(true) to the listener set by then.
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppBrainBanner extends FrameLayout {
    private BannerListener listener;

    public AppBrainBanner(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#CCCCCC"));
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density + 0.5f));
        setMinimumHeight((int) (50 * density + 0.5f));
        TextView label = new TextView(context);
        label.setText("AppBrain ad");
        label.setTextColor(Color.parseColor("#333333"));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdRequestDone(true);
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
