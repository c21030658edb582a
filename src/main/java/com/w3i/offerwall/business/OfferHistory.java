/*
 * Gson maps one history entry. The click date and status stay as the raw strings the service
 * sends. The payout is a nested object.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One offer the device took, with its payout and status. The click date comes as "/Date(ms)/".
 */
public class OfferHistory {
	@SerializedName("DisplayName")
	private String displayName;

	@SerializedName("ClickDate")
	private String clickDate;

	/**
	 * Created up front, so getDevicePayoutCurrency does not return null when the key is left out;
	 * its fields then read null.
	 */
	@SerializedName("DevicePayoutCurrency")
	private DevicePayoutCurrency devicePayoutCurrency = new DevicePayoutCurrency();

	@SerializedName("DisplayStatus")
	private String displayStatus;

	/**
	 * The amount is text, like the amount in Balance, and is not parsed.
	 */
	public static class DevicePayoutCurrency {
		@SerializedName("Amount")
		private String amount;

		@SerializedName("DisplayName")
		private String displayName;

		public String getAmount() {
			return amount;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getClickDate() {
		return clickDate;
	}

	public DevicePayoutCurrency getDevicePayoutCurrency() {
		return devicePayoutCurrency;
	}

	public String getDisplayStatus() {
		return displayStatus;
	}
}
