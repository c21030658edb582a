// Stand-in for the native game engine's BookOfHeroesActivity entry points (see Engine). startup does
// the engine's part that the Java side waits on: when its init is done, the engine hides the splash.
package com.evdatec.stubs;

import com.evdatec.boh.BookOfHeroesActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(BookOfHeroesActivity.class)
public class ShadowBookOfHeroesActivity extends ShadowActivity {
    @Implementation
    protected static void startup() {
        Engine.log("BookOfHeroesActivity.startup");
        Engine.log("BookOfHeroesActivity.hideSplash");
        BookOfHeroesActivity.hideSplash();
    }

    @Implementation
    protected static void handleGCMRegistration() { Engine.log("BookOfHeroesActivity.handleGCMRegistration"); }

    @Implementation
    protected static void handleADMRegistration() { Engine.log("BookOfHeroesActivity.handleADMRegistration"); }
}
