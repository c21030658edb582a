/*
 * Static store for the publisher's app id, application name, user id, package name and the Android
 * context. Setters write and getters read the same static fields, so every caller in the process
 * shares one copy without an instance.
 */
package com.w3i.offerwall.manager;

import android.content.Context;

/**
 * The publisher's inputs and application context, set once by W3iPublisher and read throughout the
 * SDK.
 */
public class PublisherSharedDataManager {
	/**
	 * Each field stays null or 0 until its setter runs; nothing here checks that it was set.
	 */
	private static Context context;
	private static int appId;
	private static String applicationName;
	private static String publisherUserId;
	private static String packageName;

	/**
	 * SharedPreferenceManager opens its preferences through this context, so setContext must run
	 * before any of its calls.
	 */
	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		PublisherSharedDataManager.context = context;
	}

	public static int getAppId() {
		return appId;
	}

	public static void setAppId(int appId) {
		PublisherSharedDataManager.appId = appId;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public static void setApplicationName(String applicationName) {
		PublisherSharedDataManager.applicationName = applicationName;
	}

	public static String getPublisherUserId() {
		return publisherUserId;
	}

	public static void setPublisherUserId(String publisherUserId) {
		PublisherSharedDataManager.publisherUserId = publisherUserId;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String packageName) {
		PublisherSharedDataManager.packageName = packageName;
	}
}
