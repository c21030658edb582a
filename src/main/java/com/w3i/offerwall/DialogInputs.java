package com.w3i.offerwall;

import android.graphics.drawable.Drawable;

/**
 * Currency details and icon for the rate and upgrade dialogs.
 */
public class DialogInputs {
	private String currencyName;
	private int currencyAmount;
	private Drawable icon;

	public String getCurrencyName() {
		return currencyName;
	}

	public int getCurrencyAmount() {
		return currencyAmount;
	}

	public Drawable getIcon() {
		return icon;
	}
}
