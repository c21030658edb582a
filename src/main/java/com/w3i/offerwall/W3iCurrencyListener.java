/*
 * Called with the balances that a redemption returned.
 */
package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Receives the redeemed balances.
 */
public interface W3iCurrencyListener extends W3iListener {
	public void onRedeem(List<Balance> balances);
}
