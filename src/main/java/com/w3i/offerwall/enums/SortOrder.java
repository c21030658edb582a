package com.w3i.offerwall.enums;

import com.w3i.offerwall.Constants;

/**
 * Orders the service can sort offers by. toString is the label the sort spinner shows, and
 * getSortOrderValue the SortColumn sent to the service.
 */
public enum SortOrder {
	REWARD(Constants.reward, 0),
	NAME(Constants.name, 1),
	PRICE(Constants.submenu_price, 2);

	private final String label;
	private final int value;

	private SortOrder(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public int getSortOrderValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}
}
