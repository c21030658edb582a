// Stand-in for the Peltabex analytics SDK's session callback: told when a session starts.
package com.peltabex.android.analytics.session;

import com.peltabex.android.PeltabexContext;

public interface PeltabexSessionCallbacks {
    void onStart(PeltabexContext peltabex);
}
