package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The service's answer to a redemption. A list the service omits stays empty.
 */
public class RedeemDeviceBalanceResponse {
	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	@SerializedName("ReceiptId")
	private String receiptId;

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public ArrayList<Violation> getViolations() {
		return violations;
	}

	public String getReceiptId() {
		return receiptId;
	}
}
