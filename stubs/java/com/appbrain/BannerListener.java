// Stand-in for the AppBrain library's banner listener interface.
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean success);

    void onClick();
}
