// Stand-in for the AppBrain library's InterstitialBuilder. It shows nothing: show() returns true
// and the interstitial ends as closed, the done callback running later on the main looper.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {
    private Runnable onDone;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setOnDoneCallback(Runnable callback) {
        this.onDone = callback;
        return this;
    }

    public boolean show(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (onDone != null) onDone.run();
        });
        return true;
    }
}
