/*
 * Contract for background server work: session start and end, featured offers, history, device
 * balance, currency redemption, offer clicks and qualified offers.
 */
package com.w3i.offerwal.interfaces;

import android.app.Activity;
import android.content.Context;

import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.task.ProcessCompleteListener;

public interface IAsyncTaskManager {

	public void createSession();
	public void endSession(boolean isApplicationBackground);
	public void getFeaturedOffer(Activity activity);
	/**
	 * History results arrive as a JSON string through the listener, while balance and redemption
	 * report to a W3iListener.
	 */
	public void getHistory(Context context, OnTaskCompletedListener completedListener);
	public void getDeviceBalance(Context context, W3iListener currencyListener);
	public void redeemCurrency(Context context, W3iListener currencyListener);
	public void saveOfferClick(OfferBasic offer);
	public void getQualifiedOffers(Context context, OfferDownloadParams offerDownloadParams,ProcessCompleteListener listener);
}
