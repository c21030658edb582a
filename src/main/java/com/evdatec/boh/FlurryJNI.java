/*
 * Static helpers that send Flurry events, either by name alone or with parameters built from
 * parallel key and value arrays.
 */
package com.evdatec.boh;

import com.flurry.android.FlurryAgent;

import java.util.Hashtable;
import java.util.Map;

public class FlurryJNI
{
	static void logEvent(String eventname) {
		FlurryAgent.logEvent(eventname);
	}
	
	/**
	 * keys[i] pairs with values[i], so values must be at least as long as keys; a repeated key
	 * keeps its last value, and Hashtable throws NullPointerException for a null key or value.
	 */
	static void logEvent(String eventname, String[] keys, String[] values)
	{
		final Map<String, String> elements = new Hashtable<String, String>();
		for (int i = 0 ; i < keys.length ; i++){
				elements.put(keys[i] , values[i]);
		}
		FlurryAgent.logEvent(eventname, elements);
	}
}
