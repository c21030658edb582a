// Stand-in for the native game engine's store entry points of AmazonIapManager (see Engine).
package com.evdatec.stubs;

import com.evdatec.boh.iap.amazonappstore.AmazonIapManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * No method calls back into AmazonIapManager. Each only appends a line to Engine.calls, built by
 * Arrays.deepToString, such as AmazonIapManager.productDataGetFailed[7] for a pointer of 7.
 */
@Implements(AmazonIapManager.class)
public class ShadowAmazonIapManager {
    @Implementation
    protected static void triggerMessage(long pointerToCaller, int eventId, int requestId, int purchaseCount) {
        Engine.log("AmazonIapManager.triggerMessage", pointerToCaller, eventId, requestId, purchaseCount);
    }

    @Implementation
    protected static void addProductDataFromJava(long pointerToCaller, String productId, String price, String currencyCode, double priceInDouble) {
        Engine.log("AmazonIapManager.addProductDataFromJava", pointerToCaller, productId, price, currencyCode, priceInDouble);
    }

    @Implementation
    protected static void clearProductDataFromJava(long pointerToCaller) {
        Engine.log("AmazonIapManager.clearProductDataFromJava", pointerToCaller);
    }

    @Implementation
    protected static void removeProductDataFromJava(long pointerToCaller, String productId) {
        Engine.log("AmazonIapManager.removeProductDataFromJava", pointerToCaller, productId);
    }

    @Implementation
    protected static void removeRequestSecondaryItemMappingsNative(long pointerToCaller, String productId) {
        Engine.log("AmazonIapManager.removeRequestSecondaryItemMappingsNative", pointerToCaller, productId);
    }

    @Implementation
    protected static void productDataGetFailed(long pointerToCaller) {
        Engine.log("AmazonIapManager.productDataGetFailed", pointerToCaller);
    }

    @Implementation
    protected static void productDataGetSucceeded(long pointerToCaller) {
        Engine.log("AmazonIapManager.productDataGetSucceeded", pointerToCaller);
    }

    @Implementation
    protected static void sendPurchaseTransaction(long pointerToCaller, String orderId, String productId, String purchaseToken,
                                                  String userId, String requestId) {
        Engine.log("AmazonIapManager.sendPurchaseTransaction", pointerToCaller, orderId, productId, purchaseToken, userId, requestId);
    }
}
