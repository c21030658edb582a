/*
 * Checks under Robolectric that Keychain returns a stored password by username, gives an empty
 * string for an unknown username, and keeps under the username key in the activity's private
 * preferences a value without the plain password.
 */
package com.evdatec.mercury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeychainTest {
    @Test
    public void storesPasswordsObscuredAndReadsThemBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Keychain.startUp(activity);
        Keychain.storePasswordForUsername("hero@example.com", "s3cret");

        assertEquals("s3cret", Keychain.getPasswordForUsername("hero@example.com"));
        assertEquals("", Keychain.getPasswordForUsername("nobody@example.com"));
        // A missing entry reads as null, which makes the next line throw rather than fail an
        // assertion.
        String stored = activity.getPreferences(Context.MODE_PRIVATE).getString("hero@example.com", null);
        assertFalse(stored, stored.contains("s3cret"));
    }
}
