/*
 * Gson maps a service message, with its two display texts and a separate reference name.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * A message the service asks the SDK to show.
 */
public class Message {
	@SerializedName("DisplayName")
	private String displayName;

	@SerializedName("DisplayText")
	private String displayText;

	/**
	 * Unlike the display fields, this names the message rather than holding text to show.
	 */
	@SerializedName("ReferenceName")
	private String referenceName;

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayText() {
		return displayText;
	}

	public String getReferenceName() {
		return referenceName;
	}
}
