// Stand-in for the native game engine's Mercury entry points (see Engine): each logs its call.
package com.evdatec.stubs;

import android.app.Activity;

import com.evdatec.mercury.Mercury;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * startup ignores primaryActivity and logs its other thirteen arguments in order. No method
 * returns data or calls back into Mercury, so update and the touch and lifecycle calls have no
 * effect beyond the log.
 */
@Implements(Mercury.class)
public class ShadowMercury {
    @Implementation
    protected static void startup(Activity primaryActivity, String version, String build, String assetsDir,
                                  String filesDir, String cacheDir, String apkPath, String externalDir, String uid,
                                  String macLowerCase, String mac, int displayWidth, int displayHeight,
                                  boolean extractFullAPK) {
        Engine.log("Mercury.startup", version, build, assetsDir, filesDir, cacheDir, apkPath, externalDir, uid,
                macLowerCase, mac, displayWidth, displayHeight, extractFullAPK);
    }

    @Implementation
    protected static void shutdown() { Engine.log("Mercury.shutdown"); }

    @Implementation
    protected static void processTouchEvent(int mouseDown, float x, float y, int pointerId) {
        Engine.log("Mercury.processTouchEvent", mouseDown, x, y, pointerId);
    }

    @Implementation
    protected static void appEnteredBackground() { Engine.log("Mercury.appEnteredBackground"); }

    @Implementation
    protected static void appEnteringForeground() { Engine.log("Mercury.appEnteringForeground"); }

    @Implementation
    protected static void appSuspended() { Engine.log("Mercury.appSuspended"); }

    @Implementation
    protected static void appResumed() { Engine.log("Mercury.appResumed"); }

    @Implementation
    protected static void systemRequestedAppExit() { Engine.log("Mercury.systemRequestedAppExit"); }

    @Implementation
    protected static void systemRequestedOpenMenu() { Engine.log("Mercury.systemRequestedOpenMenu"); }

    @Implementation
    protected static void initGLES20() { Engine.log("Mercury.initGLES20"); }

    @Implementation
    protected static void initWindow() { Engine.log("Mercury.initWindow"); }

    @Implementation
    protected static void update() { Engine.log("Mercury.update"); }

    @Implementation
    protected static void setAdvertiserInfo(String advertiserID, boolean isOptedIn) {
        Engine.log("Mercury.setAdvertiserInfo", advertiserID, isOptedIn);
    }

    @Implementation
    protected static void setDisplaySize(int availableWidth, int availableHeight, int realWidth, int realHeight) {
        Engine.log("Mercury.setDisplaySize", availableWidth, availableHeight, realWidth, realHeight);
    }
}
