/*
 * Holds a session reply that Gson maps from JSON keys; the session id is kept in a nested Session
 * object, which the reply supplies or setSessionId creates.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SessionResponse {

	/**
	 * Stays null, not empty, when the reply has no "Violations" key; the same holds for
	 * "Messages".
	 */
	@SerializedName("Violations")
	private ArrayList<Violation> violations = null;
	
	@SerializedName("Messages")
	private ArrayList<Message> messages = null;
	
	@SerializedName("W3iDeviceId")
	private String deviceId;

	@SerializedName("Session")
	private Session session;
	
	public class Session {

		public long SessionId;
	}

	public ArrayList<Violation> getViolations() {
		return violations;
	}

	public void setViolations(ArrayList<Violation> violations) {
		this.violations = violations;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setSessionId(long sessionId)
	{
		// Lets an id be set even when the reply had no "Session" key.
		if(session == null)
			session = new Session();
		
		this.session.SessionId = sessionId;
	}
	
	/**
	 * Throws NullPointerException unless a Session exists, from the reply or from setSessionId.
	 */
	public long getSessionId()
	{
		return this.session.SessionId;
	}

	public Session getSession() {
		return session;
	}
	

}
