// Stand-in for the Peltabex analytics SDK's entry point: makes the context the wrapper records with.
package com.peltabex.android;

import android.content.Context;
import android.util.Log;

public final class Peltabex {
    static final String TAG = "Peltabex";

    private Peltabex() {}

    public static PeltabexContext createContext(Context context) {
        Log.i(TAG, "createContext " + context);
        return new PeltabexContext();
    }
}
