/*
 * Binds to the Play Store billing service and tells the listener once the binding succeeds.
 * startSetup must run first. Only a successful connection sets m_setupDone, which
 * queryInventoryAsync requires and which a disconnect or dispose clears. dispose unbinds only when
 * startSetup actually created a connection.
 */
package com.evdatec.boh.iap.googleplay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Connects to the Google Play billing service and reports the setup result. When the device has
 * no billing service, setup reports BILLING_UNAVAILABLE and nothing else is done.
 */
public class IabHelper
{
    private static final String TAG = "IabHelper";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    private final Context m_context;
    private ServiceConnection m_serviceConnection = null;
    private boolean m_setupDone = false;

    public IabHelper(Context context, Activity activity, String base64PublicKey)
    {
        // The application context outlives any one activity, so the binding is not tied to the
        // caller's lifecycle.
        m_context = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener)
    {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When no service answers the intent, the listener is called synchronously, no binding is
        // made and m_serviceConnection stays null.
        if (m_context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty())
        {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        // On the success path the listener is called later, from onServiceConnected, not during
        // startSetup.
        m_serviceConnection = new ServiceConnection()
        {
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                m_setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            public void onServiceDisconnected(ComponentName name)
            {
                // After a disconnect, queryInventoryAsync throws until the service connects again.
                m_setupDone = false;
            }
        };
        m_context.bindService(serviceIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void queryInventoryAsync()
    {
        // Calling this before setup has connected is an error, not a silent no-op.
        if (!m_setupDone)
            throw new IllegalStateException("IAB helper is not set up.");
        Log.d(TAG, "Querying inventory.");
    }

    /** No purchase flow is started by this helper, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void dispose()
    {
        // A second dispose finds the connection null and only resets the flags.
        if (m_serviceConnection != null)
            m_context.unbindService(m_serviceConnection);
        m_serviceConnection = null;
        m_setupDone = false;
    }
}
