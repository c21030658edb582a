/*
 * Reads and writes the SDK's private SharedPreferences file through the context held by
 * PublisherSharedDataManager. Each method opens the file afresh and each write commits at once, so
 * this object caches nothing.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between runs: the last available-balance response and the id and end time of
 * the previous session.
 */
public class SharedPreferenceManager {
	private static final String PREFERENCES = "W3iPublisherSdk";
	private static final String AVAILABLE_BALANCE_RESPONSE = "AvailableBalanceResponse";
	private static final String PREVIOUS_SESSION_ID = "PreviousSessionId";
	private static final String PREVIOUS_SESSION_END_TIME = "PreviousSessionEndTime";

	/**
	 * Throws NullPointerException if PublisherSharedDataManager's context was never set.
	 */
	private SharedPreferences getPreferences() {
		return PublisherSharedDataManager.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getAvailableBalanceResponse() {
		// Null when no balance response has been stored, or after clearStoredDeviceBalance.
		return getPreferences().getString(AVAILABLE_BALANCE_RESPONSE, null);
	}

	public void setAvailableBalanceResponse(String response) {
		getPreferences().edit().putString(AVAILABLE_BALANCE_RESPONSE, response).commit();
	}

	public void clearStoredDeviceBalance() {
		getPreferences().edit().remove(AVAILABLE_BALANCE_RESPONSE).commit();
	}

	public long getPreviousSessionId() {
		// Falls back to SessionManager.NO_PREVIOUS_SESSION_ID when no session was saved.
		return getPreferences().getLong(PREVIOUS_SESSION_ID, SessionManager.NO_PREVIOUS_SESSION_ID);
	}

	public boolean hasPreviousSessionEndTime() {
		return getPreferences().contains(PREVIOUS_SESSION_END_TIME);
	}

	public String getPreviousSessionEndTime() {
		return getPreferences().getString(PREVIOUS_SESSION_END_TIME, null);
	}

	/**
	 * One editor and one commit write the id and the end time together.
	 */
	public void setPreviousSession(long sessionId, String endTime) {
		getPreferences().edit().putLong(PREVIOUS_SESSION_ID, sessionId)
				.putString(PREVIOUS_SESSION_END_TIME, endTime).commit();
	}
}
