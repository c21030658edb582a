package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.PublisherCurrency;

import java.util.ArrayList;
import java.util.List;

/**
 * The currencies the current offers pay in and the one the user chose.
 */
public class SelectedCurrencyManager {
	private List<PublisherCurrency> currencies = new ArrayList<PublisherCurrency>();
	private int selectedCurrencyIndex = 0;

	private SelectedCurrencyManager() {
	}

	public static synchronized SelectedCurrencyManager getInstance() {
		SelectedCurrencyManager manager = ManagementService.getInstance().getSelectedCurrencyManager();
		if (manager == null) {
			manager = new SelectedCurrencyManager();
			ManagementService.getInstance().setSelectedCurrencyManager(manager);
		}
		return manager;
	}

	/**
	 * Keeps a copy, so the views that edit or clear this list leave the offer's own list alone.
	 */
	public void setCurrencies(List<PublisherCurrency> currencies) {
		this.currencies = new ArrayList<PublisherCurrency>();
		if (currencies != null) {
			this.currencies.addAll(currencies);
		}
	}

	public List<PublisherCurrency> getCurrencies() {
		return currencies;
	}

	/**
	 * Null when the chosen index is not in the current list.
	 */
	public PublisherCurrency getSelectedCurrency() {
		if (selectedCurrencyIndex >= 0 && selectedCurrencyIndex < currencies.size()) {
			return currencies.get(selectedCurrencyIndex);
		}
		return null;
	}

	/**
	 * The first currency, or one without id or name when there is none.
	 */
	public PublisherCurrency getDefaultCurrency() {
		return currencies.isEmpty() ? new PublisherCurrency() : currencies.get(0);
	}

	public int getSelectedCurrencyIndex() {
		return selectedCurrencyIndex;
	}

	public void setSelectedCurrencyIndex(int selectedCurrencyIndex) {
		this.selectedCurrencyIndex = selectedCurrencyIndex;
	}
}
