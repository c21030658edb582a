package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Receives the redeemed balances together with the receipt id of the redemption.
 */
public interface W3iCurrencyListenerV2 extends W3iListener {
	public void onRedeem(String receiptId, List<Balance> balances);
}
