package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The featured offer and the texts of the dialog that shows it. A list the service omits stays
 * empty.
 */
public class GetFeaturedOfferResponse {
	@SerializedName("OfferFull")
	private OfferFull offerFull;

	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	@SerializedName("MessageBoxTitle")
	private String messageBoxTitle;

	@SerializedName("MessageBoxDescription")
	private String messageBoxDescription;

	public OfferFull getOfferFull() {
		return offerFull;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public ArrayList<Violation> getViolations() {
		return violations;
	}

	public String getMessageBoxTitle() {
		return messageBoxTitle;
	}

	public String getMessageBoxDescription() {
		return messageBoxDescription;
	}
}
