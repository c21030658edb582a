/*
 * Static wrappers that forward session start, end and restart, and telemetry events, to the
 * Apsalar SDK, logging each call under the "Mercury" tag. startUp and restartAfterBackground pass
 * the SDK the activity from Mercury.getPrimaryActivity, so that activity must exist before either
 * runs.
 */
package com.evdatec.ethereal;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.apsalar.sdk.Apsalar;
import com.evdatec.mercury.Mercury;

import org.json.JSONException;
import org.json.JSONObject;

public class ApsalarJNI
{
	public static void startUp( String key, String secret ) {
		Activity activity = Mercury.getPrimaryActivity();
		
	    // The Android ID is read only so it can appear in the debug log line.
	    String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("Mercury","Starting up Apsalar with " + androidId);
		Apsalar.startSession(activity, key, secret);
	}

	public static void shutDown() {
		Log.d("Mercury","Shutting down Apsalar.");
		Apsalar.endSession();
	}
	
	public static void restartAfterBackground(String key, String secret) {
		Activity activity = Mercury.getPrimaryActivity();
		
		Log.d("Mercury","Restarting Apsalar.");	
		Apsalar.restartSession(activity, key, secret);
	}

	public static void fireEvent( String name ) {
		Log.d("Mercury","Firing telemetry event" +name );
		Apsalar.event(name);
	}
	
	public static void fireEvent( String name, String encoded_json_string ) {
		Log.d("Mercury","Firing telemetry event" + name + " with attributes " + encoded_json_string );
        try {
			JSONObject json = new JSONObject(encoded_json_string);
			Apsalar.event(name, json);

		} catch (JSONException e) { 
			Apsalar.event(name);
			e.printStackTrace();

		}
	}

}
