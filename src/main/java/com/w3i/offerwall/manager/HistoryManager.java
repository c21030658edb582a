/*
 * Keeps a single paged list of offer history items on top of ItemManager, registered in
 * ManagementService, and fetches them 20 at a time. A static helper turns a server date string
 * into a short display date.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.OfferHistory;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryManager extends ItemManager<OfferHistory> {
	private List<PublisherCurrency> currencies = new ArrayList<PublisherCurrency>();

	/**
	 * With batch size 20 and a maximum of 20, the first request covers items 0 to 19. Once 20
	 * items are held, a further request is clamped to start 20 and stop 20.
	 */
	private HistoryManager() {
		super.setBatchSize(20);
		super.setOriginalMax(20);
		super.setMaxItemsAvailable(20);
	}

	public static synchronized HistoryManager getInstance() {
		HistoryManager historyManager = ManagementService.getInstance()
				.getHistoryManager();
		if (historyManager == null) {
			historyManager = new HistoryManager();
			ManagementService.getInstance().setHistoryManager(historyManager);
		}
		return historyManager;
	}

	public int count() {
		return super.size();
	}

	/**
	 * Wraps the start/stop pair computed by ItemManager from the current item count, batch size
	 * and maximum.
	 */
	public HistoryDownloadParams getDownloadParams() {
		return new HistoryDownloadParams(super.getDownloadParams());
	}

	/**
	 * Parses the 13 characters from index 6 as epoch milliseconds and formats them as two-digit
	 * month/day/year. A null, too-short or non-numeric input returns "Unknown".
	 */
	public static String calculateDate(String originalDate) {
		final String calculatedDate;
		String millisString;
		try {
			millisString = originalDate.substring(6, 19);

			long millis = Long.parseLong(millisString);

			Date date = new Date(millis);

			calculatedDate = String.format("%1$tm/%1$td/%1$ty", date);

		} catch (Exception e) {
			Log.d("Problem parsing the date: " + e.getMessage());
			return "Unknown";
		}

		return calculatedDate;
	}

}
