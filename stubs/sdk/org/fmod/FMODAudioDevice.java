// Stand-in for the FMOD audio device: no sound device here; start and stop only log.
package org.fmod;

import android.util.Log;

public class FMODAudioDevice {
    public void start() {
        Log.i("FMOD", "audio device started");
    }

    public void stop() {
        Log.i("FMOD", "audio device stopped");
    }
}
