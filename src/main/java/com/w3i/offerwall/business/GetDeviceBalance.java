/*
 * Gson maps the device balance response. The lists start empty through their initializers, so a
 * response that leaves out a key gives an empty list.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The device's available balances. A list the service omits stays empty.
 */
public class GetDeviceBalance {
	@SerializedName("Messages")
	private ArrayList<Message> messages = new ArrayList<Message>();

	@SerializedName("Violations")
	private ArrayList<Violation> violations = new ArrayList<Violation>();

	@SerializedName("Balances")
	private ArrayList<Balance> balances = new ArrayList<Balance>();

	/**
	 * Kept as the raw text the service sends; it is not parsed.
	 */
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public ArrayList<Violation> getViolations() {
		return violations;
	}

	public ArrayList<Balance> getBalances() {
		return balances;
	}

	public String getBalanceDateTime() {
		return balanceDateTime;
	}
}
