package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the offers the device qualifies for. A list the service omits stays empty, and an
 * omitted offer count stands as "0".
 */
public class GetQualifiedOffersResponse {
	@SerializedName("Offers")
	private ArrayList<OfferBasic> offers = new ArrayList<OfferBasic>();

	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	@SerializedName("TotalOfferCount")
	private String totalOfferCount = "0";

	public ArrayList<OfferBasic> getOffers() {
		return offers;
	}

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public ArrayList<Violation> getViolations() {
		return violations;
	}

	public String getTotalOfferCount() {
		return totalOfferCount;
	}
}
