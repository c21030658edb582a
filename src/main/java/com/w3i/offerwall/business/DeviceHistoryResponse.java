/*
 * Gson maps one page of offer history. The list field starts empty, so a response that leaves out
 * the key still gives a usable list.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the device's offer history.
 */
public class DeviceHistoryResponse {
	@SerializedName("OfferHistories")
	private ArrayList<OfferHistory> offerHistories = new ArrayList<OfferHistory>();

	/**
	 * The count across all pages, which can be larger than the size of this page's list.
	 */
	@SerializedName("TotalOfferCount")
	private int totalOfferCount;

	public ArrayList<OfferHistory> getOfferHistories() {
		return offerHistories;
	}

	public int getTotalOfferCount() {
		return totalOfferCount;
	}
}
