/*
 * Holds the offer wall's paged offer list, through ItemManager, and the offer the user picked.
 * getDownloadParams pairs ItemManager's next page range with the sort order chosen in the UI.
 */
package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.enums.SortOrder;

/**
 * Paged offer list of the offer wall and the offer the user selected.
 */
public class OfferManager extends ItemManager<OfferBasic> {
	private OfferBasic selectedOffer = null;

	private OfferManager() {
	}

	public static synchronized OfferManager getInstance() {
		// The manager is kept in ManagementService, so each later call returns the one created
		// here; synchronized so two first calls cannot both create one.
		OfferManager offerManager = ManagementService.getInstance().getOfferManager();
		if (offerManager == null) {
			offerManager = new OfferManager();
			ManagementService.getInstance().setOfferManager(offerManager);
		}
		return offerManager;
	}

	public OfferBasic getSelectedOffer() {
		return selectedOffer;
	}

	public void setSelectedOffer(OfferBasic selectedOffer) {
		this.selectedOffer = selectedOffer;
	}

	public OfferDownloadParams getDownloadParams(SortOrder sortOrder) {
		return new OfferDownloadParams(super.getDownloadParams(), sortOrder);
	}
}
