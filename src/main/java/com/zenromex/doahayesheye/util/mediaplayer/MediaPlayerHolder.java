/*
 * Implements PlayerAdapter with one MediaPlayer that is created lazily, prepared synchronously
 * from a file path, and reports state codes to an optional PlaybackInfoListener. loadMedia must
 * come before play. To switch files, call reset first: setDataSource on a player that already has
 * a source throws IllegalStateException, and loadMedia only logs it. release frees the player; the
 * next loadMedia builds a new one.
 */
package com.zenromex.doahayesheye.util.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one sound file at a time on android.media.MediaPlayer and reports its state to the
 * listener. The player is created on the first load and again after release.
 */
public class MediaPlayerHolder implements PlayerAdapter {

    private MediaPlayer mMediaPlayer;
    private PlaybackInfoListener mPlaybackInfoListener;

    /**
     * Sounds are loaded from file paths, so the context isn't kept.
     */
    public MediaPlayerHolder(Context context) {
    }

    public void setPlaybackInfoListener(PlaybackInfoListener listener) {
        mPlaybackInfoListener = listener;
    }

    private void initializeMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Set once, when the player is created; it reports COMPLETED and then
            // onPlaybackCompleted.
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if (mPlaybackInfoListener != null) {
                    mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.COMPLETED);
                    mPlaybackInfoListener.onPlaybackCompleted();
                }
            });
        }
    }

    @Override
    public void loadMedia(String path) {
        initializeMediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            // prepare blocks the calling thread until the file is ready to play.
            mMediaPlayer.prepare();
        } catch (Exception e) {
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onLogUpdated("loadMedia: " + e);
            }
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Setting it to null turns isPlaying, play, pause and reset into no-ops until the next
            // load.
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void play() {
        // Ignored while already playing, so PLAYING isn't reported twice.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.PLAYING);
            }
        }
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            // Returns the player to the idle state, so loadMedia can give it a new source.
            mMediaPlayer.reset();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.RESET);
            }
        }
    }

    @Override
    public void pause() {
        // Only pauses a player that is playing, so PAUSED is reported once per real pause.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mPlaybackInfoListener != null) {
                mPlaybackInfoListener.onStateChanged(PlaybackInfoListener.PAUSED);
            }
        }
    }
}
