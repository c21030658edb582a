package com.w3i.offerwall.manager;

import com.w3i.offerwall.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list where the current item count is the next start index, and maxItemsAvailable caps how
 * far paging goes.
 */
public class ItemManager<T> {
	/**
	 * originalMax is the maximum that maxItemsAvailable is reset to on clear().
	 * It is settable so that callers can adjust it.
	 */
	private int originalMax = 10; // default to 10
	private int maxItemsAvailable = originalMax;
	private int batchSize = 10;
	private List<T> items = new ArrayList<T>();

	public void setMaxItemsAvailable(int max) {
		this.maxItemsAvailable = max;
	}

	public int getMaxItemsAvailable() {
		return this.maxItemsAvailable;
	}

	public void setOriginalMax(int originalMax) {
		this.originalMax = originalMax;
	}

	public int getOriginalMax() {
		return originalMax;
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public int getBatchSize() {
		return this.batchSize;
	}

	/**
	 * Range from the current size over batchSize items, capped at the maximum. With 20 items and
	 * batch 10, a max of 40 gives (20, 29) and a max of 25 gives (20, 25).
	 */
	public DownloadParams getDownloadParams() {
		int start = items.size();
		int stop = items.size() + (batchSize - 1);
		if (maxItemsAvailable < stop) {
			stop = this.maxItemsAvailable;
		}

		return new DownloadParams(start, stop);
	}

	public void add(T offer) {
		this.items.add(offer);
	}

	/**
	 * Keeps the caller's list reference. After a null, only getItems() and size() tolerate it, and
	 * getItems() replaces it with an empty list.
	 */
	public void setOffers(List<T> offers) {
		this.items = offers;
	}

	public List<T> getItems() {
		if (this.items == null) {
			this.items = new ArrayList<T>();
		}
		return this.items;
	}

	public void clear() {
		this.items.clear();

		// After clearing out, whatever the orig max was it should be reset back to it
		this.maxItemsAvailable = this.originalMax;

		Log.d("Mira: OfferManager.clear() called");
	}

	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	public int size() {
		return (this.items == null) ? 0 : this.items.size();
	}

	/**
	 * Returns false once the item count reaches maxItemsAvailable, which clear() resets to the
	 * original max.
	 */
	public boolean hasMore() {
		return this.items.size() < this.maxItemsAvailable;
	}

	/**
	 * An index past the end returns null. A negative index still throws.
	 */
	public T get(int position) {
		if (position < this.items.size()) {
			return this.items.get(position);
		} else {
			return null;
		}
	}
}
