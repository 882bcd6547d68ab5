package com.altemex.karrobot.record.player;

/**
 * State changes of a StatedMediaPlay, each with the path being played.
 */
public interface IPlayerListener {
    void onPreparing(String filePath);

    void onPrepared(String filePath);

    void onPause(String filePath);

    void onPlay(String filePath);

    void onError(String filePath, int what, int extra);

    void onStopped(String filePath);

    void onComplete(String filePath);
}
