package com.zenromex.doahayesheye.util.mediaplayer;

/**
 * What a screen may ask of the sound player.
 */
public interface PlayerAdapter {

    void loadMedia(String path);

    void release();

    boolean isPlaying();

    void play();

    void reset();

    void pause();
}
