// Stand-in for the Play Core library's in-app update manager. It asks no app store: the update
// info task succeeds (later on the main looper) with "no update available", no install ever
// happens (so install-state listeners are never called), and no update flow is started.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo());
    }

    public void registerListener(InstallStateUpdatedListener listener) {
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
    }

    /** Starts no flow and returns false. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        return false;
    }

    /** Does nothing; the returned task succeeds. */
    public Task<Void> completeUpdate() {
        return new Task<>(null);
    }
}
