/*
 * Plays a looping video from the app's assets on a SurfaceView, with the surface lifecycle
 * deciding when a MediaPlayer exists. onCreate stores the context and registers this object as the
 * holder callback. Each surfaceChanged releases any old player, then builds, prepares and starts a
 * new one from the asset. It also attaches whichever error and completion listeners are set at
 * that moment. onResume, onStop and onDestroy only act on a player that already exists, and an
 * optional extra callback receives every surface event.
 */
package com.dorvolin.upgrade.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvolin.upgrade.R;

public class Player implements SurfaceHolder.Callback {

    /**
     * Path inside the assets folder, opened with AssetManager.openFd when the surface changes.
     */
    public String file;

    private SurfaceHolder.Callback callback;

    public static Player of(String file) {
        return new Player(file);
    }

    public Player(String file) {
        this.file = file;
    }

    private Context context;

    private SurfaceHolder surfaceHolder;

    /**
     * Requires the activity layout to contain a SurfaceView with id surface.
     */
    public void onCreate(Activity activity) {
        SurfaceView surfaceView = (SurfaceView) activity.findViewById(R.id.surface);
        onCreate(surfaceView);
    }

    public void onCreate(SurfaceView surfaceView) {
        // Stored because surfaceChanged needs it to open the asset, so onCreate must run before
        // any surface event.
        context = surfaceView.getContext();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private MediaPlayer player;

    /**
     * Resumes only a player that was already built by surfaceChanged; it never creates one.
     */
    public void onResume() {
        if(player != null) {
            if(!player.isPlaying()) {
                player.start();
            }
        }
    }

    public void onStop() {
        if(player != null) {
            if(player.isPlaying()) {
                player.pause();
            }
        }
    }

    /**
     * Swallows every exception, and because player is set to null, a second call does nothing.
     */
    public void onDestroy() {
        try {
            if(player != null) {
                if(player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if(callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Releases the previous player first, so every size or format change restarts playback
        // from the beginning with a fresh MediaPlayer.
        onDestroy();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(surfaceHolder);
        player.setLooping(true);

        try {
            // openFd works only for assets stored uncompressed in the APK; otherwise it throws,
            // and the exception is printed below.
            AssetFileDescriptor fd = context.getAssets().openFd(file);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Closing the descriptor after setDataSource is done here because the player has
            // already been given its data source.
            fd.close();
            // Synchronous prepare blocks the calling thread until the player is ready, which must
            // happen before start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are attached only after start and only if set beforehand, so setError and
        // setCompletion must be called before the surface changes to affect this player.
        if(error != null) {
            player.setOnErrorListener(error);
        }

        if(completion != null) {
            player.setOnCompletionListener(completion);
        }

        if(callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(callback != null) {
            callback.surfaceDestroyed(holder);
        }
        // The extra callback is told first, and then the player is released while the surface
        // still exists.
        onDestroy();
    }

    private MediaPlayer.OnErrorListener error;

    private MediaPlayer.OnCompletionListener completion;

    public void setError(MediaPlayer.OnErrorListener error) {
        this.error = error;
    }

    public void setCompletion(MediaPlayer.OnCompletionListener completion) {
        this.completion = completion;
    }

    public void setCallback(SurfaceHolder.Callback callback) {
        this.callback = callback;
    }
}
