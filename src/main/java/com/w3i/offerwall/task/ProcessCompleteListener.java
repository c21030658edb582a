package com.w3i.offerwall.task;

/**
 * Told whether a request that fills a manager brought data.
 */
public interface ProcessCompleteListener {
	public void onSuccess();

	public void onFailure();
}
