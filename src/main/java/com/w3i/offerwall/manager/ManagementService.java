/*
 * Acts as a process-wide registry with one slot per manager singleton. Each manager's getInstance
 * reads its slot, and if the slot is empty it creates the manager and stores it back through the
 * matching setter. Calling release() drops the registry itself, so the next getInstance call
 * starts a new registry with every slot empty and each manager is rebuilt on demand.
 */
package com.w3i.offerwall.manager;

public class ManagementService {
	/**
	 * Created lazily by getInstance and set back to null by release().
	 */
	private static ManagementService INSTANCE;
	private ImageCacheManager imageCacheManager;
	private OfferManager offerManager;
	private HistoryManager historyManager;
	private MessageManager messageManager;
	private SelectedCurrencyManager selectedCurrencyManager;
	private ViolationManager violationManager;
	private DialogManager dialogManager;
	private PublisherSharedDataManager publisherSharedDataManager;

	/**
	 * Every slot starts empty; managers fill their own slots the first time they are requested.
	 */
	private ManagementService() {
		imageCacheManager = null;
		offerManager = null;
		historyManager = null;
		messageManager = null;
		selectedCurrencyManager = null;
		violationManager = null;
		dialogManager = null;
		publisherSharedDataManager = null;
	}

	public ImageCacheManager getImageCacheManager() {
		return imageCacheManager;
	}

	public void setImageCacheManager(ImageCacheManager imageCacheManager) {
		this.imageCacheManager = imageCacheManager;
	}

	public OfferManager getOfferManager() {
		return offerManager;
	}

	public void setOfferManager(OfferManager offerManager) {
		this.offerManager = offerManager;
	}

	public HistoryManager getHistoryManager() {
		return historyManager;
	}

	public void setHistoryManager(HistoryManager historyManager) {
		this.historyManager = historyManager;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	public void setMessageManager(MessageManager messageManager) {
		this.messageManager = messageManager;
	}

	public SelectedCurrencyManager getSelectedCurrencyManager() {
		return selectedCurrencyManager;
	}

	public void setSelectedCurrencyManager(
			SelectedCurrencyManager selectedCurrencyManager) {
		this.selectedCurrencyManager = selectedCurrencyManager;
	}

	public ViolationManager getViolationManager() {
		return violationManager;
	}

	public void setViolationManager(ViolationManager violationManager) {
		this.violationManager = violationManager;
	}

	public DialogManager getDialogManager() {
		return dialogManager;
	}

	public void setDialogManager(DialogManager dialogManager) {
		this.dialogManager = dialogManager;
	}

	public PublisherSharedDataManager getPublisherSharedDataManager() {
		return publisherSharedDataManager;
	}

	public void setPublisherSharedDataManager(
			PublisherSharedDataManager publisherSharedDataManager) {
		this.publisherSharedDataManager = publisherSharedDataManager;
	}

	/**
	 * Synchronized, so two threads asking at once get the same registry instead of two competing
	 * ones.
	 */
	public static synchronized ManagementService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ManagementService();
		}
		return INSTANCE;
	}

	/**
	 * Callers that still hold an old manager keep a working object, but it is no longer
	 * registered. A later getInstance on that manager type creates a different instance.
	 */
	public void release() {
		this.imageCacheManager = null;
		this.offerManager = null;
		this.historyManager = null;
		this.messageManager = null;
		this.selectedCurrencyManager = null;
		this.violationManager = null;
		this.dialogManager = null;
		INSTANCE = null;
	}
}
