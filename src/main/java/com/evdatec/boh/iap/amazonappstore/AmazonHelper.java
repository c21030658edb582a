/*
 * Connects the Amazon in-app purchasing SDK to native code: one shared instance, made by startup,
 * receives the SDK's asynchronous callbacks and passes results on through native methods. The flow
 * runs from onSdkAvailable to a user id request, then requestProductData, whose item data response
 * reports each product and then starts a purchase updates request. requestPurchase starts a
 * purchase whose response ends in purchaseComplete or purchaseFailed. m_currentRequestId tracks
 * one pending item data or purchase request at a time and is cleared when a matching response
 * arrives. Purchase updates are requested only after setCInstance has stored a nonzero value.
 */
package com.evdatec.boh.iap.amazonappstore;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AmazonHelper extends BasePurchasingObserver {
	private static final String kLogTag = "AmazonObserver";
	
	/**
	 * Null until startup runs, so getInstance returns null before then; each startup call replaces
	 * it with a new instance.
	 */
	private static AmazonHelper s_instance = null;
	
	private String m_currentUser = "";
	/**
	 * While this is zero, getExistingPurchases sends nothing and isIapAvailable returns false.
	 */
	private long m_cInstance = 0;
	/**
	 * Holds the id of the pending item data or purchase request, or null when none is pending,
	 * which the asserts before each new request expect.
	 */
	private String m_currentRequestId = null;
	private boolean m_userSet = false;
	/**
	 * Resume point for purchase updates: it advances only after a successful page, so a repeated
	 * request continues from the last good page instead of starting over.
	 */
	private Offset m_lastOffset = Offset.BEGINNING;
	private boolean m_existingPurchasesRequested = false;
	private boolean m_productListRetrieved = false;
	
	public static AmazonHelper getInstance() {
		return s_instance;
	}
	
	public static void startup(Context baseContext) {
		s_instance = new AmazonHelper(baseContext);
	}
	
	/**
	 * The requested flag is set only when a request is actually sent, so a call made while
	 * m_cInstance is zero can be retried later.
	 */
	public void getExistingPurchases() {
		if(m_cInstance != 0 ) {
			PurchasingManager.initiatePurchaseUpdatesRequest(m_lastOffset);
			m_existingPurchasesRequested = true;
		}
	}
	
	/**
	 * All three must hold: a successful user id response, a nonzero instance, and a prior call to
	 * productListRetreived.
	 */
	public boolean isIapAvailable() {
		return m_userSet == true && m_cInstance != 0 && m_productListRetrieved == true;
	}
	
	public boolean existingPurchasesRequested() {
		return m_existingPurchasesRequested;
	}
	
	public boolean productListRetrieved() {
		return m_productListRetrieved;
	}
	
	/**
	 * Setter for the flag that productListRetrieved reads; the two names differ only in spelling.
	 */
	public void productListRetreived() {
		m_productListRetrieved = true;
	}
	
	public boolean userSet() {
		return m_userSet;
	}
	
    /**
     * The assert is checked only when assertions are enabled; otherwise a pending id is
     * overwritten.
     */
    public void requestPurchase(final String itemId) {
    	assert(m_currentRequestId == null);
    	m_currentRequestId = PurchasingManager.initiatePurchaseRequest(itemId);
    }
    
    public String getCurrentUser() {
        return m_currentUser;
    }
    
    public void setCurrentUser(final String user) {
    	m_currentUser = user;
    }
    
    public void setCInstance(long cInstance) {
    	m_cInstance = cInstance;
    }

    /**
     * Stores the current user id when the request succeeds, otherwise clears it.
     *
     * @param getUserIdResponse
     *            The user id response from the Appstore.
     */
    @Override
    public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
        final GetUserIdRequestStatus status = getUserIdResponse.getUserIdRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                setCurrentUser(getUserIdResponse.getUserId());
                m_userSet = true;
                break;
            case FAILED:
            default:
                m_currentUser = "";
                m_userSet = false;
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
        if(purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesRequestStatus.SUCCESSFUL) {
        	Set<Receipt> receipts = purchaseUpdatesResponse.getReceipts();

        	for(Receipt receipt : receipts) {
        		processPurchaseUpdate(receipt.getPurchaseToken(),
        							  purchaseUpdatesResponse.getUserId(),
        							  purchaseUpdatesResponse.getRequestId(),
        							  receipt.getSku());
        	}
        	
        	m_lastOffset = purchaseUpdatesResponse.getOffset();
        }

        // If there is more data or the request failed, request again
        if(purchaseUpdatesResponse.isMore() || purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus() == PurchaseUpdatesRequestStatus.FAILED) {
        	// A FAILED status comes back here with m_lastOffset unchanged, so the same page is
        	// asked for again; this too does nothing while m_cInstance is zero.
        	getExistingPurchases();
        }
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
        // As for a purchase, the id is cleared only when this response matches the current request.
        if(m_currentRequestId != null && m_currentRequestId.equals(itemDataResponse.getRequestId())) {
        	m_currentRequestId = null;
        }
        
        switch (itemDataResponse.getItemDataRequestStatus()) {
        // When some item data remains, this case falls through into SUCCESSFUL, so unavailable
        // SKUs are marked first and the available items are still reported; with no data left it
        // reports failure and stops.
        case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
            // Get unavailable SKUs
            final Set<String> unavailableSkus = itemDataResponse.getUnavailableSkus();
            // Handle unavailable SKUs

            for(final String sku : unavailableSkus) {
            	setItemUnavailable(sku);
            }

            // Check if there is any available data
            if(itemDataResponse.getItemData().isEmpty()) {
            	requestProductDataComplete(false);
            	break;
            }
            
        case SUCCESSFUL:
            final Map<String, Item> itemData = itemDataResponse.getItemData();
            // Pass the item data on to the native side
            
            for(final Item item : itemData.values()) {
            	setItemData(item.getDescription(),
            				item.getPrice(),
            				item.getSku(),
            				item.getTitle());
            }
            
            requestProductDataComplete(true);
            
            // The purchase updates request follows only the first product list for which it was
            // actually sent; after that the flag stays true and later lists skip it.
            if(existingPurchasesRequested() == false) {
            	getExistingPurchases();
            }
            break;
            
        case FAILED:
            // Handle failure
        	requestProductDataComplete(false);
        	break;
        }
    }
    
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
        // Every status other than SUCCESSFUL, INVALID_SKU included, ends in purchaseFailed.
        boolean purchaseFailed = false;
        switch (status) {
            case SUCCESSFUL:
                purchaseComplete(purchaseResponse.getReceipt().getPurchaseToken(),
                				purchaseResponse.getUserId(),
                				purchaseResponse.getRequestId(),
                				purchaseResponse.getReceipt().getSku());
                break;
            case FAILED:
            case INVALID_SKU:
            default:
            	// Handle failure and invalid SKU
            	purchaseFailed = true;
                break;
        }
        
        // When the ids match, this clears the pending id before purchaseFailed runs, so
        // isMakingProductRequest already returns false by then; purchaseComplete, by contrast,
        // runs while the id is still set.
        if(m_currentRequestId != null && m_currentRequestId.equals(purchaseResponse.getRequestId())) {
        	m_currentRequestId = null;
        }
        
        if(purchaseFailed) {
        	purchaseFailed();
        }
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        // This only starts the user id request; its result arrives later in onGetUserIdResponse.
        PurchasingManager.initiateGetUserIdRequest();
    }
    
    /**
     * These are implemented in native code; the Java side only calls them from the SDK callbacks
     * above.
     */
    private native void requestProductDataComplete(boolean success);
    private native void processPurchaseUpdate(String purchaseToken, String userId, String requestId, String sku);
    private native void setItemData(String description, String price, String sku, String title);
    private native void setItemUnavailable(String sku);
    private native void purchaseComplete(String purchaseToken, String userId, String requestId, String sku);
    private native void purchaseFailed();
    
    private AmazonHelper(Context baseContext) {
        super(baseContext);
    }

	public void requestProductData(String[] productIds) {
    	// Duplicate ids collapse in the set, so each SKU is requested once.
    	final Set<String> skus = new HashSet<String>();
    	for(String productId : productIds) {
    		skus.add(productId);
    	}
    	
    	assert(m_currentRequestId == null);
    	m_currentRequestId = PurchasingManager.initiateItemDataRequest(skus);
	}

	/**
	 * True from the moment a product data or purchase request starts until a response with the
	 * same request id arrives.
	 */
	public boolean isMakingProductRequest() {
		return (m_currentRequestId != null);
	}
}
