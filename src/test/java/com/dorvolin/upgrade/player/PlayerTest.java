/*
 * Drives Player through a SurfaceView's callbacks and the activity lifecycle against
 * ShadowMediaPlayer. A create listener records every MediaPlayer in the order it is made, so the
 * test reaches each by index. The first must be ended after the second size change. The second
 * must loop the asset and follow onResume, onStop and onDestroy. The third, made for a missing
 * asset, must stay idle.
 */
package com.dorvolin.upgrade.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playsTheAssetLoopedAndFollowsTheLifecycle() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        long offset = activity.getAssets().openFd("upgrade/intro.mp4").getStartOffset();
        // Naming each descriptor source after its start offset makes the DataSource built from the
        // asset's offset equal the one Player sets; the MediaInfo gives it a 1000 ms duration and
        // no preparation delay.
        DataSource.setFileDescriptorTransform((fd, start) -> "asset@" + start);
        DataSource asset = DataSource.toDataSource("asset@" + offset);
        ShadowMediaPlayer.addMediaInfo(asset, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls in a wrong state behave as on a real MediaPlayer rather than
            // being ignored.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });

        List<String> calls = new ArrayList<>();
        Player player = Player.of("upgrade/intro.mp4");
        player.setCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) { calls.add("created"); }
            public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) { calls.add("changed"); }
            public void surfaceDestroyed(SurfaceHolder holder) { calls.add("destroyed"); }
        });
        MediaPlayer.OnCompletionListener completion = mp -> { };
        player.setCompletion(completion);
        player.setError((mp, what, extra) -> calls.add("error " + what));
        SurfaceView view = new SurfaceView(activity);
        player.onCreate(view);
        // Calls every callback registered on the fake holder; the list checked below expects the
        // callback given to setCallback to hear of it exactly once.
        for(SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 240);
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 240, 320);
        assertEquals(State.END, shadowOf(players.get(0)).getState());

        MediaPlayer media = players.get(1);
        ShadowMediaPlayer shadow = shadowOf(media);
        assertEquals(asset, shadow.getDataSource());
        assertTrue(media.isLooping());
        assertEquals(State.STARTED, shadow.getState());
        assertSame(completion, shadow.getOnCompletionListener());

        // Pausing behind Player's back shows that onResume starts playback again.
        media.pause();
        player.onResume();
        assertEquals(State.STARTED, shadow.getState());
        player.onStop();
        assertEquals(State.PAUSED, shadow.getState());
        player.onResume();
        assertEquals(State.STARTED, shadow.getState());
        // what=1 reaches the listener given to setError, which records "error 1".
        shadow.invokeErrorListener(1, 0);
        assertEquals(Arrays.asList("created", "changed", "changed", "error 1"), calls);
        player.onDestroy();
        assertEquals(State.END, shadow.getState());

        Player missing = Player.of("upgrade/missing.mp4");
        missing.onCreate(view);
        missing.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 320, 240);
        assertEquals(State.IDLE, shadowOf(players.get(2)).getState());
    }
}
