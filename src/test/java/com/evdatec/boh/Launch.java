package com.evdatec.boh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.evdatec.ExitGuard;
import com.evdatec.mercury.HGActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric, runs it
 * through its lifecycle and prints the app's log (the engine stand-in's calls included) to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launcher);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric has no GL thread: play its part for one frame on the renderer that was set up.
        GLSurfaceView glView = ((HGActivity) controller.get()).getGLView();
        Field rendererField = glView.getClass().getDeclaredField("m_renderer");
        rendererField.setAccessible(true);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) rendererField.get(glView);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, glView.getWidth(), glView.getHeight());
        renderer.onDrawFrame(null);

        System.out.println("Launch: GL view " + (glView.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", activity finishing (licence refused): " + controller.get().isFinishing());
        Integer exit = ExitGuard.run(new Runnable() {
            public void run() {
                controller.pause().stop().destroy();
            }
        });
        System.out.println("Launch: process exit requested with status " + exit);
    }
}
