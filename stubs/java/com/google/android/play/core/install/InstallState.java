// Stand-in for the Play Core library's InstallState. The stand-in update manager installs
// nothing, so none is ever made; it exists for the listener's signature.
package com.google.android.play.core.install;

public interface InstallState {
    int installStatus();
}
