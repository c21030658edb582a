// Stand-in for the Amazon in-app purchasing service. It answers unpaid: each request is answered on
// the main thread through the registered listener, with a user in the US marketplace, product data
// from the small catalogue below (other SKUs unavailable), purchase updates with no receipts, and
// every purchase FAILED. No store is reached.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    /**
     * This is fixed at true here, whereas in the Amazon SDK the value reflects whether the app
     * runs in the sandbox test environment.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    /** SKU to title and price: the store's catalogue for this app. */
    private static final Map<String, String[]> CATALOGUE = new LinkedHashMap<String, String[]>();
    static {
        CATALOGUE.put("goldshield01", new String[] { "Pile of Gold Shields", "$0.99" });
        CATALOGUE.put("goldshield02", new String[] { "Bag of Gold Shields", "$4.99" });
        CATALOGUE.put("goldshield03", new String[] { "Chest of Gold Shields", "$9.99" });
        CATALOGUE.put("silvercoin01", new String[] { "Pile of Silver Coins", "$0.99" });
        CATALOGUE.put("silvercoin02", new String[] { "Bag of Silver Coins", "$4.99" });
    }

    private static final UserData USER = new UserData("stand-in-user", "US");

    private static PurchasingListener s_listener;
    private static Handler s_handler;

    private PurchasingService() {}

    /**
     * The context is ignored, and a later call replaces the listener that answers every request.
     */
    public static void registerListener(Context context, PurchasingListener listener) {
        s_listener = listener;
        s_handler = new Handler(Looper.getMainLooper());
    }

    public static RequestId getUserData() {
        final RequestId id = new RequestId();
        post(new Runnable() {
            public void run() {
                s_listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL, USER));
            }
        });
        return id;
    }

    public static RequestId getProductData(Set<String> skus) {
        final RequestId id = new RequestId();
        final Map<String, Product> products = new HashMap<String, Product>();
        final Set<String> unavailable = new HashSet<String>();
        for (String sku : skus) {
            String[] entry = CATALOGUE.get(sku);
            if (entry == null)
                unavailable.add(sku);
            else
                products.put(sku, new Product(sku, ProductType.CONSUMABLE, entry[0], entry[0], entry[1]));
        }
        post(new Runnable() {
            public void run() {
                s_listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, products, unavailable));
            }
        });
        return id;
    }

    /**
     * reset is ignored.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final RequestId id = new RequestId();
        post(new Runnable() {
            public void run() {
                s_listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                        USER, Collections.<Receipt>emptyList(), false));
            }
        });
        return id;
    }

    /**
     * The sku is ignored: even a catalogue SKU gets FAILED with a null receipt.
     */
    public static RequestId purchase(String sku) {
        final RequestId id = new RequestId();
        post(new Runnable() {
            public void run() {
                s_listener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.FAILED, USER, null));
            }
        });
        return id;
    }

    /**
     * Apart from rejecting a null receiptId, the result is dropped and nothing is sent anywhere.
     */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (receiptId == null)
            throw new IllegalArgumentException("receiptId must not be null");
    }

    private static void post(Runnable answer) {
        if (s_listener == null)
            throw new IllegalStateException("registerListener has not been called");
        s_handler.post(answer);
    }
}
