/*
 * Gson maps one offer of the list: its id, name, two conversion texts, icon URL and the currencies
 * it pays in. OfferFull reuses these mappings by extending the class.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An offer as the offer list shows it.
 */
public class OfferBasic {
	/**
	 * A long, so ids beyond the int range still map.
	 */
	@SerializedName("Id")
	private long id;

	@SerializedName("DisplayName")
	private String displayName;

	/**
	 * The short and full fields hold two lengths of the conversion text.
	 */
	@SerializedName("ShortConversionActionMessage")
	private String shortConversionActionMessage;

	@SerializedName("FullConversionActionMessage")
	private String fullConversionActionMessage;

	@SerializedName("SmallIconUrl")
	private String smallIconUrl;

	/**
	 * Starts empty, so an offer without currencies gives an empty list, not null.
	 */
	@SerializedName("PublisherCurrencies")
	private ArrayList<PublisherCurrency> publisherCurrencies = new ArrayList<PublisherCurrency>();

	public long getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getShortConversionActionMessage() {
		return shortConversionActionMessage;
	}

	public String getFullConversionActionMessage() {
		return fullConversionActionMessage;
	}

	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	public ArrayList<PublisherCurrency> getPublisherCurrencies() {
		return publisherCurrencies;
	}
}
