package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One currency balance of the device; the amount comes as text.
 */
public class Balance {
	@SerializedName("ExternalCurrencyId")
	private String externalCurrencyId;

	@SerializedName("Amount")
	private String amount;

	public String getExternalCurrencyId() {
		return externalCurrencyId;
	}

	public String getAmount() {
		return amount;
	}
}
