// Stand-in for Google Play services' advertising id: one random id per install, kept in the app's
// preferences; ad tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final class Info {
        private final String m_id;
        private final boolean m_limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            m_id = id;
            m_limitAdTracking = limitAdTracking;
        }

        public String getId() { return m_id; }

        public boolean isLimitAdTrackingEnabled() { return m_limitAdTracking; }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id, false);
    }
}
