/*
 * Receives Amazon Appstore purchasing callbacks and turns each response status into calls on the
 * AmazonIapManager it was built with. User data sets the marketplace from which the currency code
 * is derived. Product data is queued for the next update() or removed from the native product
 * info. Purchase update and purchase responses send receipts through handleReceipt; failures clear
 * product data, turn billing off or drop secondary item mappings for each SKU. startup() creates
 * and registers the single instance with PurchasingService.
 */
package com.evdatec.boh.iap.amazonappstore;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashSet;
import java.util.Set;

public class AmazonPurchasingListener implements PurchasingListener {
    private static final String TAG = "AmazonPurchasingListener";

    /**
     * The manager passed in by startup(); most of its state lives in static fields, so these calls
     * change shared state.
     */
    private final AmazonIapManager iapManager;

    public AmazonPurchasingListener(AmazonIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse userDataResponse) {
        Log.d(TAG, "onGetUserDataResponse: requestId (" + userDataResponse.getRequestId()
                + ") userIdRequestStatus: "
                + userDataResponse.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onUserDataResponse: get user id (" + userDataResponse.getUserData().getUserId()
                        + ", marketplace (" + userDataResponse.getUserData().getMarketplace() + ") ");
                // A marketplace country such as "DE" is turned into a currency code through Locale
                // and Currency, falling back to USD if it is not supported; that code is reported
                // with every product later flushed in update().
                iapManager.setMarketplace(userDataResponse.getUserData().getMarketplace());
                break;

            case FAILED:
            case NOT_SUPPORTED:
                Log.d(TAG, "onUserDataResponse failed, status code is " + status);
                // Passing null resets the currency code to the USD default, so later products are
                // not labelled with an older marketplace's currency.
                iapManager.setMarketplace(null);
                break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                Log.d(TAG, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                final Set<String> unavailableSkus = response.getUnavailableSkus();
                Log.d(TAG, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");

                // Product data is only queued here and reaches the native code on the next
                // update(), while unavailable SKUs are removed from the native product info at
                // once. The success flag set below is reported after the queued products in that
                // same update().
                iapManager.enablePurchaseForSkus(response.getProductData());
                iapManager.disablePurchaseForSkus(response.getUnavailableSkus());
                iapManager.setProductDataGetSucceeded();
                break;

            case FAILED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                // FAILED clears the native product data but leaves the billing flag unchanged;
                // NOT_SUPPORTED below also sets it to false.
                iapManager.disableAllPurchases();
                iapManager.setProductDataGetFailed();
                break;

            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                iapManager.disableAllPurchases();
                iapManager.setBillingEnabled(false);
                iapManager.setProductDataGetFailed();
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus (" + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        String requestId = null;
        if (response != null && response.getRequestId() != null) {
            requestId = response.getRequestId().toString();
        }

        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // Each receipt is routed by product type; only consumables are passed to the
                // native code, and ENTITLED or SUBSCRIPTION receipts produce only log lines.
                for (final Receipt receipt : response.getReceipts()) {

                    // Process receipts
                    iapManager.handleReceipt(receipt, response.getUserData(), requestId);
                }

                // If response.hasMore() is true, then more PurchaseUpdates are available.
                // Initiate another call to PurchaseUpdatesRequest
                if (response.hasMore()) {
                    // Asks for the next page with reset false, so this callback runs again with
                    // the remaining receipts until hasMore is false.
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;

            case FAILED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                iapManager.disableAllPurchases();
                // For each receipt in a failed response, its SKU, or null for a null receipt, is
                // passed on so the native code drops its pending secondary item mappings.
                if (response.getReceipts() != null) {
                    for (final Receipt receipt : response.getReceipts()) {
                        String productId = null;
                        if (receipt != null) {
                            productId = receipt.getSku();
                        }
                        iapManager.removeSecondaryMappingsForProductId(productId);
                    }
                }
                break;

            case NOT_SUPPORTED:
                Log.d(TAG, "onProductDataResponse: failed, should retry request");
                iapManager.disableAllPurchases();
                iapManager.setBillingEnabled(false);
                if (response.getReceipts() != null) {
                    for (final Receipt receipt : response.getReceipts()) {
                        String productId = null;
                        if (receipt != null) {
                            productId = receipt.getSku();
                        }
                        iapManager.removeSecondaryMappingsForProductId(productId);
                    }
                }
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        // The string form of the SDK RequestId, the same form that requestPurchase returned to its
        // caller.
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status + ")");
        // productId stays null when the response carries no receipt, and that null is passed on in
        // the cases below.
        String productId = null;
        if (response != null && response.getReceipt() != null) {
            productId = response.getReceipt().getSku();
        }

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                // handleReceipt sends a consumable to the native code with transaction id "0";
                // Amazon is told of fulfillment only when confirmTransaction is called.
                iapManager.handleReceipt(response.getReceipt(), response.getUserData(), requestId);
                break;

            case ALREADY_PURCHASED:
                Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                iapManager.removeSecondaryMappingsForProductId(productId);
                break;

            case INVALID_SKU:
                Log.d(TAG, "onPurchaseResponse: invalid SKU!  App should have prevented purchase.");
                final Set<String> unavailableSkus = new HashSet<String>();
                // A one-element set lets disablePurchaseForSkus remove just this SKU from the
                // native product info.
                unavailableSkus.add(productId);
                iapManager.disablePurchaseForSkus(unavailableSkus);
                iapManager.removeSecondaryMappingsForProductId(productId);
                break;

            case FAILED:
                Log.d(TAG, "onPurchaseResponse: failed: User may have canceled purchase.");
                // Every FAILED purchase is reported as
                // STORE_MSG_PURCHASE_FAILURE_PAYMENT_CANCELLED (15), with request id and purchase
                // count both 0, whether or not the user cancelled.
                iapManager.purchaseFailed(productId);
                iapManager.removeSecondaryMappingsForProductId(productId);
                break;

            case NOT_SUPPORTED:
                Log.d(TAG, "onPurchaseResponse: not supported.");
                // NOT_SUPPORTED is reported to the native code as
                // STORE_MSG_REQUEST_FAILURE_RESTART (9), and billing stays in its current state.
                iapManager.purchaseNotSupported(productId);
                iapManager.removeSecondaryMappingsForProductId(productId);
                break;
        }
    }
}
