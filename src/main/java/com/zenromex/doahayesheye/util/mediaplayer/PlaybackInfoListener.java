/*
 * Defines the player's state codes and a listener base class that the player calls to report log
 * text, duration, position, state changes and completion. convertStateToString gives a state's
 * name for display or logs.
 */
package com.zenromex.doahayesheye.util.mediaplayer;

/**
 * Told by the player about its state; every callback does nothing unless overridden.
 */
public abstract class PlaybackInfoListener {

    /**
     * -1 lies outside the 0 to 3 range used by the real states.
     */
    public static final int INVALID = -1;
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int RESET = 2;
    public static final int COMPLETED = 3;

    /**
     * Any code outside 0 to 3, INVALID included, falls to the default; for example 7 gives
     * "INVALID".
     */
    public static String convertStateToString(int state) {
        switch (state) {
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED";
            case RESET:
                return "RESET";
            case COMPLETED:
                return "COMPLETED";
            default:
                return "INVALID";
        }
    }

    public void onLogUpdated(String formattedMessage) {
    }

    public void onDurationChanged(int duration) {
    }

    public void onPositionChanged(int position) {
    }

    public void onStateChanged(int state) {
    }

    public void onPlaybackCompleted() {
    }
}
