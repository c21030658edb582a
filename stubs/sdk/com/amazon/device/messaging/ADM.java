// Stand-in for Amazon Device Messaging: keeps the registration id in the app's preferences and hands
// registration and unregistration to the app's ADM service (action REGISTRATION, extra
// registration_id or unregistered), as the messaging service does.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    private final Context m_context;

    public ADM(Context context) {
        m_context = context;
    }

    private SharedPreferences prefs() {
        return m_context.getSharedPreferences("adm", Context.MODE_PRIVATE);
    }

    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return prefs().getString("registration_id", null);
    }

    public void startRegister() {
        String id = UUID.randomUUID().toString();
        prefs().edit().putString("registration_id", id).commit();
        deliver("registration_id", id);
    }

    public void startUnregister() {
        String id = getRegistrationId();
        prefs().edit().remove("registration_id").commit();
        deliver("unregistered", id);
    }

    private void deliver(String key, String id) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(m_context.getPackageName());
        intent.putExtra(key, id);
        m_context.startService(intent);
    }
}
