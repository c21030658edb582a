// Stand-in for the Adjust SDK's start settings: the app token and environment from the manifest.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    private final String m_appToken;
    private final String m_environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        m_appToken = appToken;
        m_environment = environment;
    }

    @Override
    public String toString() {
        return m_appToken + " " + m_environment;
    }
}
