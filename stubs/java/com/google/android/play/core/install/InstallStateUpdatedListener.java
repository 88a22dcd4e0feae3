// Stand-in for the Play Core library's install-state listener interface. The stand-in update
// manager never calls it.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
