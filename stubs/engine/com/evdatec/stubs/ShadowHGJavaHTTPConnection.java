// Stand-in for the native game engine's HTTP completion entry point (see Engine).
package com.evdatec.stubs;

import com.evdatec.mercury.HGJavaHTTPConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Logs responseData as text in the platform default charset.
 */
@Implements(HGJavaHTTPConnection.class)
public class ShadowHGJavaHTTPConnection {
    @Implementation
    protected static void handleConnectionComplete(long pointerToCaller, boolean wasSuccessful, int responseCode, byte[] responseData) {
        Engine.log("HGJavaHTTPConnection.handleConnectionComplete", pointerToCaller, wasSuccessful, responseCode,
                responseData == null ? null : new String(responseData));
    }
}
