package com.dorvolin.upgrade;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits, running the main looper, until the server's answer (Volley, downloads) has had its effect. */
public class Poll {

    public static void until(Callable<Boolean> done) throws Exception {
        for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if(done.call()) return;
        }
        fail("timed out");
    }
}
