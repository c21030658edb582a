/*
 * Keeps each username's password in the primary activity's private preferences, read and written
 * through an ObscuredSharedPreferences wrapper built fresh on every call. startUp must run first:
 * until then s_context is null and both methods throw a NullPointerException.
 */
package com.evdatec.mercury;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/*
    Keychain

    A cheesy first implementation at a keychain.  Won't even consider this secure.
 */

public class Keychain {

    private static Activity s_context = null;

    private Keychain() {

    }

    public static void startUp(Activity context) {
        s_context = context;
    }

    public static String getPasswordForUsername(String username) {
        ObscuredSharedPreferences secretPreferences = new ObscuredSharedPreferences(
                s_context, s_context.getPreferences(Context.MODE_PRIVATE) );
        // An unknown username yields an empty string rather than null.
        return secretPreferences.getString(username, "");
    }

    public static void storePasswordForUsername(String username, String password) {
        ObscuredSharedPreferences secretPreferences = new ObscuredSharedPreferences(
                s_context, s_context.getPreferences(Context.MODE_PRIVATE) );
        SharedPreferences.Editor e = secretPreferences.edit();
        e.putString(username, password);
        e.commit();
    }
}
