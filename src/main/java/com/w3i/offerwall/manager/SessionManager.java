/*
 * Holds the current session as one static SessionResponse shared across the process: it is set
 * when a session is stored and cleared to drop it. getSessionId gives -1 while none is held. The
 * previous session id comes from SharedPreferenceManager, not from this state.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.SessionResponse;

public class SessionManager {

	private static SessionResponse sessionResponse;
	/**
	 * Sentinel returned for both the current and the previous session id when there is none.
	 */
	public static final long NO_PREVIOUS_SESSION_ID = -1;

	private SessionManager() {
		//this is just to make it so that the class cannot be instantiated.
	}

	public static long getSessionId() {
		if( sessionResponse != null) return sessionResponse.getSessionId();
		return NO_PREVIOUS_SESSION_ID;
	}

	public static boolean hasPreviousSessionId() {
		return getPreviousSessionId() != NO_PREVIOUS_SESSION_ID; 
	}

	public static long getPreviousSessionId() {
		return new SharedPreferenceManager().getPreviousSessionId();
	}

	private static SessionResponse getSessionResponse() {
		return sessionResponse;
	}

	public static void setSessionResponse(SessionResponse sessionResponse) {
		SessionManager.sessionResponse = sessionResponse;
	}

	public static boolean hasSession() {
		return getSessionResponse() != null;
	}

	public static void clearSession() {
		setSessionResponse( null );
	}
	
	/**
	 * Starts session creation through AsyncTaskManager; this method does not set sessionResponse
	 * itself.
	 */
	public static void createSession() {
		AsyncTaskManager.getInstance().createSession();
	}
	
	public static void endSession() {
		AsyncTaskManager.getInstance().endSession(true);
	}
}
