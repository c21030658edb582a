/*
 * Stores and reads passwords by username in the saved activity's private preferences, wrapped in
 * ObscuredSharedPreferences. startUp must be called first, because both methods use the activity
 * it saves.
 */
package com.evdatec.ethereal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.evdatec.mercury.ObscuredSharedPreferences;

public class Keychain {
	private static Activity s_context = null;

	private Keychain() {

	}
	
	public static void startUp(Activity context) {
		s_context = context;
	}
	
	public static String getPasswordForUsername(String username) {		
		SharedPreferences prefs =  new ObscuredSharedPreferences(s_context,
				s_context.getPreferences(Context.MODE_PRIVATE));

		// An unknown username yields an empty string rather than null.
		return prefs.getString(username,"");
	}

	public static void storePasswordForUsername(String username, String password) {
		SharedPreferences.Editor e = new ObscuredSharedPreferences(s_context,
				s_context.getPreferences(Context.MODE_PRIVATE)).edit();
		e.putString(username, password);
		e.commit();		
	}
}
