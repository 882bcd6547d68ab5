package com.altemex.karrobot.record.player;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one file at a time through a MediaPlayer and tells its listeners each state it enters:
 * play() -> onPreparing, onPrepared, onPlay, then onComplete or onError; stop() -> onStopped.
 * Callbacks come on the thread that called play() (its looper), or the main looper.
 */
public class StatedMediaPlay {
    private static final String TAG = "StatedMediaPlay";
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, DONE = 3;

    private final List<IPlayerListener> mListeners = new ArrayList<>();
    private MediaPlayer mPlayer;
    private String mPath;
    private int mState = IDLE;

    /**
     * Stops what plays now, then prepares path and starts it once prepared. A path that cannot be
     * opened ends in onError(path, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0).
     */
    public void play(String path) {
        stop();
        mPath = path;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                for (IPlayerListener l : listeners()) {
                    l.onPrepared(mPath);
                }
                mp.start();
                mState = PLAYING;
                for (IPlayerListener l : listeners()) {
                    l.onPlay(mPath);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mPlayer) {
                    return;
                }
                String played = mPath;
                release();
                for (IPlayerListener l : listeners()) {
                    l.onComplete(played);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mPlayer) {
                    fail(what, extra);
                }
                return true;
            }
        });
        mState = PREPARING;
        for (IPlayerListener l : listeners()) {
            l.onPreparing(path);
        }
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + path, e);
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Stops and releases the player; onStopped only when something was preparing or playing.
     */
    public void stop() {
        if (mState != PREPARING && mState != PLAYING) {
            return;
        }
        String played = mPath;
        release();
        for (IPlayerListener l : listeners()) {
            l.onStopped(played);
        }
    }

    /**
     * True from play() until it stops, completes or fails (preparing counts as playing).
     */
    public boolean isPlaying() {
        return mState == PREPARING || mState == PLAYING;
    }

    /**
     * Adds listener once; adding it again has no effect.
     */
    public void addPlayListener(IPlayerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePlayListener(IPlayerListener listener) {
        mListeners.remove(listener);
    }

    private void fail(int what, int extra) {
        String played = mPath;
        release();
        for (IPlayerListener l : listeners()) {
            l.onError(played, what, extra);
        }
    }

    private void release() {
        mState = DONE;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    // A copy, so a listener may add or remove listeners while being called.
    private List<IPlayerListener> listeners() {
        return new ArrayList<>(mListeners);
    }
}
