/*
 * Holds the publisher app's id, name, package and user id as plain fields, filled through the
 * setters.
 */
package com.w3i.offerwall;

/**
 * The publisher application's inputs for W3iPublisher.
 */
public class ApplicationInputs {
	/**
	 * Reads 0 until setAppId is called.
	 */
	private int appId;
	private String applicationName;
	private String packageName;
	/**
	 * There is no setter here, so within this class it keeps its default null.
	 */
	private String publisherUserId;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPublisherUserId() {
		return publisherUserId;
	}
}
