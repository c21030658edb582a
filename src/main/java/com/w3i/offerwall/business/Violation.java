package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * A rule of the service that a request broke.
 */
public class Violation {
	@SerializedName("Entity")
	private String entity;

	@SerializedName("Message")
	private String message;

	public String getEntity() {
		return entity;
	}

	public String getMessage() {
		return message;
	}
}
