package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson maps the server's reply to an offer click onto this class; a field whose JSON key is missing
 * keeps its initial value.
 */
public class SaveOfferClickResponse {

	/**
	 * Empty when the reply carries no "Violations" list; the same holds for "Messages".
	 */
	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();
	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("FullConversionActionMessage")
	private String fullConversionMessage = null;

	@SerializedName("ShortConversionActionMessage")
	private String shortConversionMessage = null;

	/**
	 * Full URL for the offer redirect link, read from "RedirectUrl".
	 */
	@SerializedName("RedirectUrl")
	private String redirectURL = null;

	@SerializedName("VideoUrl")
	private String videoUrl = null;

	@SerializedName("ActionUrl")
	private String actionUrl = null;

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
	 * get full conversion message
	 * 
	 * @return
	 */
	public String getFullConversionMessage() {
		return this.fullConversionMessage;
	}

	/**
	 * full conversion message
	 * 
	 * @param fullConversionMessage
	 */
	public void setFullConversionMessage(String fullConversionMessage) {
		this.fullConversionMessage = fullConversionMessage;
	}

	public String getShortConversionMessage() {
		return this.shortConversionMessage;
	}

	/**
	 * short conversion message
	 * 
	 * @param shortConversionMessage
	 */
	public void setShortConversionMessage(String shortConversionMessage) {
		this.shortConversionMessage = shortConversionMessage;
	}

	/**
	 * Full URL for the offer redirect link
	 * 
	 * @return
	 */
	public String getRedirectURL() {
		return this.redirectURL;
	}

	/**
	 * Full URL for the offer redirect link
	 * 
	 * @param redirectURL
	 */
	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

	/**
	 * The video and action URLs have getters only, so they are set solely by Gson's field
	 * reflection.
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	
}
