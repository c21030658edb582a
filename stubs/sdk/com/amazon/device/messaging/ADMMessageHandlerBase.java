// Stand-in for Amazon Device Messaging's service base: hands the registration and message intents it is started with to the app's handlers.
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {
    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";

    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String error);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            onMessage(intent);
        } else if (ACTION_REGISTRATION.equals(action)) {
            if (intent.hasExtra("error"))
                onRegistrationError(intent.getStringExtra("error"));
            else if (intent.hasExtra("unregistered"))
                onUnregistered(intent.getStringExtra("unregistered"));
            else if (intent.hasExtra("registration_id"))
                onRegistered(intent.getStringExtra("registration_id"));
        }
    }
}
