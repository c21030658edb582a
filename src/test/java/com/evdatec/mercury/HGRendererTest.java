/*
 * Checks the GL renderer and surface view. Surface callbacks pass GL init and display size to the
 * engine stub, and onDrawFrame updates the engine and sleeps out the rest of the frame budget. The
 * view switches render mode on pause and resume, and work queued for the GL thread runs off the
 * test thread. Setup resets the budget to 16 ms because tests change it.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.evdatec.boh.BookOfHeroesActivity;
import com.evdatec.stubs.Engine;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HGRendererTest {
    private HGActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(BookOfHeroesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Engine.calls.clear();
        Mercury.setMillisPerFrame(16);
    }

    @Test
    public void surfaceCallbacksInitialiseGlAndHandOnSurfaceAndRealDisplaySize() {
        HGRenderer renderer = new HGRenderer(activity);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 100, 50);
        // With no activity there is no display to query, so the surface size is sent as the real
        // size too, giving the second expected call.
        new HGRenderer(null).onSurfaceChanged(null, 100, 50);
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertEquals(1, Engine.callsTo("Mercury.initGLES20").size());
        assertEquals(Arrays.asList("Mercury.setDisplaySize[100, 50, " + real.widthPixels + ", " + real.heightPixels + "]",
                "Mercury.setDisplaySize[100, 50, 100, 50]"), Engine.callsTo("Mercury.setDisplaySize"));
    }

    /** Draws one frame with the calling thread interrupted: true when the frame tried to sleep (and so was woken). */
    private static boolean frameSlept(HGRenderer renderer) {
        // A pending interrupt makes a sleep throw at once and clears the flag; a frame that does
        // not sleep leaves it set. Thread.interrupted both reads and clears it, so no interrupt
        // leaks into the next test.
        Thread.currentThread().interrupt();
        renderer.onDrawFrame(null);
        return !Thread.interrupted();
    }

    @Test
    public void framesSleepOutTheRestOfTheFrameTimeThenUpdate() throws Exception {
        Mercury.setMillisPerFrame(150);
        long start = System.nanoTime();
        HGRenderer renderer = new HGRenderer(activity);
        renderer.onDrawFrame(null);
        // 10 ms of slack under the 150 ms budget for the first frame of a new renderer.
        assertTrue((System.nanoTime() - start) / 1000000 >= 140);

        Mercury.setMillisPerFrame(0);
        assertFalse("no budget, no sleep", frameSlept(renderer));
        Mercury.setMillisPerFrame(20);
        // Waiting 40 ms overruns the 20 ms budget, so the next frame must not sleep; each of the
        // three frames still calls update once.
        Thread.sleep(40);
        assertFalse("a frame already over its budget does not sleep", frameSlept(renderer));
        assertEquals(3, Engine.callsTo("Mercury.update").size());
    }

    @Test
    public void surfaceViewRendersOnlyWhileResumedOnceItHasARenderer() {
        // A view with no renderer has to survive pause and resume without error.
        HGGLESSurfaceView bare = new HGGLESSurfaceView(activity);
        bare.onPause();
        bare.onResume();

        HGGLESSurfaceView view = (HGGLESSurfaceView) activity.getGLView();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
        view.onPause();
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
        view.onResume();
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
    }

    @Test
    public void runnablesQueuedForTheGlThreadRunThereAndAreDroppedWithoutAnActivity() throws Exception {
        final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        Runnable task = new Runnable() {
            public void run() {
                ranOn.set(Thread.currentThread());
            }
        };
        // Queueing with no primary activity must not fail. The check follows only the task queued
        // after the activity is set back, which must run within about 5 s on some thread other
        // than the test's.
        Mercury.setPrimaryActivity(null);
        Mercury.queueRunnableOnGLThread(task);
        Mercury.setPrimaryActivity(activity);
        Mercury.queueRunnableOnGLThread(task);
        for (int i = 0; i < 500 && ranOn.get() == null; i++)
            Thread.sleep(10);
        assertNotEquals(null, ranOn.get());
        assertNotEquals(Thread.currentThread(), ranOn.get());
    }
}
