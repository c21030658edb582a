package com.w3i.offerwall.ui;

/**
 * Told when the user picks another sort order or currency in the sorting bar.
 */
public interface SortByListener {
	public void onSortSelectionChange(int sortIndex);

	public void onCurrencyChange(int currencyIndex);
}
