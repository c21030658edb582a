package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * A currency of the publisher that an offer pays in.
 */
public class PublisherCurrency {
	@SerializedName("Id")
	private String id;

	@SerializedName("DisplayName")
	private String displayName;

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
