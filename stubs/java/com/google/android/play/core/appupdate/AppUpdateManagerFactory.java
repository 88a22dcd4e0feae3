// Stand-in for the Play Core library's AppUpdateManagerFactory: makes the stand-in
// AppUpdateManager, which always answers that no update is available.
package com.google.android.play.core.appupdate;

import android.content.Context;

public class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
