// Stand-in for Amazon Device Messaging's receiver base: starts the app's ADM service with each messaging broadcast it receives.
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
    private final Class<?> m_serviceClass;

    public ADMMessageReceiver(Class<?> serviceClass) {
        m_serviceClass = serviceClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, m_serviceClass);
        context.startService(serviceIntent);
    }
}
