// Stand-in for the native game engine (libboh, libfmodex): the shadows beside this file answer the
// project's native methods in Java. Each call is logged under the tag "Engine" with its arguments,
// and kept in calls so a run or test can see what the Java side handed the engine.
package com.evdatec.stubs;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Engine {
    public static final String TAG = "Engine";
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Engine() {}

    public static void log(String call, Object... args) {
        String line = call + Arrays.deepToString(args);
        calls.add(line);
        Log.i(TAG, line);
    }

    public static List<String> callsTo(String call) {
        List<String> result = new ArrayList<String>();
        synchronized (calls) {
            for (String line : calls)
                if (line.startsWith(call + "[")) result.add(line);
        }
        return result;
    }
}
