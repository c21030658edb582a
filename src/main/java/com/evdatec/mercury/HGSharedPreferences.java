/*
 * Stores and reads typed key/value pairs in one private preferences file shared by the whole
 * application. Each type has two overloads: the one without a context passes Mercury's primary
 * activity to the one with a context, which resolves the file through getSharedPreferences. Puts
 * open an editor, write one key and commit; gets return the stored value or the given default.
 * With no context, or before a primary activity is set, puts do nothing and gets return the
 * default.
 */
package com.evdatec.mercury;

import android.content.Context;
import android.content.SharedPreferences;

///
/// \brief  HGSharedPreferences contains methods to persist data between game sessions.  This is handy for storing application state details.
///
public class HGSharedPreferences {

	/**
	 * Every key of every type lives in this one file, so a key name must keep one type: reading a
	 * stored int with getBoolean makes SharedPreferences throw a ClassCastException.
	 */
	private static final String PREFS_NAME = "SharedPreferences";
	
	/**
	 * Uses the application context, so any context reaches the same file.
	 * A null context yields null, and then puts do nothing and gets return their default.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context == null ?
                null :
                context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	public static void putBoolean(String key, boolean value) {
		// Mercury's primary activity starts null, so a call made before setPrimaryActivity stores
		// nothing.
		putBoolean(Mercury.getPrimaryActivity(), key, value);
	}
	
	public static void putBoolean(Context context, String key, boolean value)
	{
		SharedPreferences settings = getSharedPreferences(context);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, value);
			// commit writes synchronously, so the value is persisted when the method returns, at
			// the cost of blocking the calling thread.
			editor.commit();
		}
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		return getBoolean(Mercury.getPrimaryActivity(), key, defaultValue);
	}
	
	public static boolean getBoolean(Context context, String key, boolean defaultValue)
	{
		SharedPreferences settings = getSharedPreferences(context);
		// The default comes back both for a missing key and for a null context, so a caller cannot
		// tell the two cases apart.
		return settings != null ?
                settings.getBoolean(key, defaultValue) :
                defaultValue;
	}
	
	public static void putFloat(String key, float value) {
		putFloat(Mercury.getPrimaryActivity(), key, value);
	}
	
	public static void putFloat(Context context, String key, float value)
	{
		SharedPreferences settings = getSharedPreferences(context);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putFloat(key, value);
			editor.commit();
		}
	}
	
	public static float getFloat(String key, float defaultValue) {
		return getFloat(Mercury.getPrimaryActivity(), key, defaultValue);
	}
	
	public static float getFloat(Context context, String key, float defaultValue)
	{
		SharedPreferences settings = getSharedPreferences(context);
		return settings != null ?
                settings.getFloat(key, defaultValue) :
                defaultValue;
	}
	
	public static void putInt(String key, int value) {
		putInt(Mercury.getPrimaryActivity(), key, value);
	}
	
	public static void putInt(Context context, String key, int value)
	{
		SharedPreferences settings = getSharedPreferences(context);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}
	
	public static int getInt(String key, int defaultValue) {
		return getInt(Mercury.getPrimaryActivity(), key, defaultValue);
	}
	
	public static int getInt(Context context, String key, int defaultValue)
	{
		SharedPreferences settings = getSharedPreferences(context);
		// For example, getInt("level", 1) returns 1 until putInt("level", 3) has committed, then 3
		// on every later call, whichever context is passed.
		return settings != null ?
                settings.getInt(key, defaultValue) :
                defaultValue;
	}
	
	public static void putLong(String key, long value) {
		putLong(Mercury.getPrimaryActivity(), key, value);
	}
	
	public static void putLong(Context context, String key, long value)
	{
		SharedPreferences settings = getSharedPreferences(context);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}
	
	public static long getLong(String key, long defaultValue) {
		return getLong(Mercury.getPrimaryActivity(), key, defaultValue);
	}
	
	public static long getLong(Context context, String key, long defaultValue)
	{
		SharedPreferences settings = getSharedPreferences(context);
		return settings != null ?
                settings.getLong(key, defaultValue) :
                defaultValue;
	}
	
	public static void putString(String key, String value) {
		putString(Mercury.getPrimaryActivity(), key, value);
	}
	
	public static void putString(Context context, String key, String value)
	{
		SharedPreferences settings = getSharedPreferences(context);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			// Android treats a null value as removing the key, so a later getString returns its
			// default.
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public static String getString(String key, String defaultValue) {
		return getString(Mercury.getPrimaryActivity(), key, defaultValue);
	}
	
	public static String getString(Context context, String key, String defaultValue)
	{
		SharedPreferences settings = getSharedPreferences(context);
		return settings != null ?
                settings.getString(key, defaultValue) :
                defaultValue;
	}
}
