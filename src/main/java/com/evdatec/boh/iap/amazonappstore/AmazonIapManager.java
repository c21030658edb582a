package com.evdatec.boh.iap.amazonappstore;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.evdatec.boh.BookOfHeroesActivity;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmazonIapManager {
    private static final String TAG = "AmazonIapManager";
    private final Context context;
    private final BookOfHeroesActivity mainActivity;

    // Message IDs used to pass events from the Java code to the C++ code.

    // A IAB message id that is passed to C++ when trying to make a purchase
    // request but request to Amazon IAP service returns REQUEST_IAP_DISABLED
    // error.
    public static final int STORE_MSG_REQUEST_IAP_DISABLED = 5;

    // A IAB message id that is passed to C++ when trying to make a purchase
    // request but request to Amazon IAP service returns REQUEST_FAILURE_RESTART error.
    public static final int STORE_MSG_REQUEST_FAILURE_RESTART = 9;

    // A IAB message id that is passed to C++ when the user cancelled a purchase.
    public static final int STORE_MSG_PURCHASE_FAILURE_PAYMENT_CANCELLED = 15;

    private static AmazonIapManager s_instance = null;

    // Is purchase supported on this device
    private static boolean s_billingSupported = false;

    // Amazon does not provide the currency code in the results, it provides the marketplace (a
    // country code). Use default values initially, changed once we receive the user data response.
    private static final String DEFAULT_CURRENCY_CODE = "USD";
    private static final double DEFAULT_PRICE = 0.0;
    private static String s_currencyCode = DEFAULT_CURRENCY_CODE;

    // The C++ pointer to the caller object.  The C++ code passes this into
    // calls to this class, and this class passes it back when it needs to
    // reply to, or query, the C++ code.
    private static long sPointerToCaller = 0;

    public static ArrayList<Map<String, Product>> s_enqueuedProducts = new ArrayList<Map<String, Product>>();

    // Set when the product data response arrives, cleared once it is processed in update().
    private static Boolean s_enqueuedGetResponse = null;

    public static AmazonIapManager getInstance() {
        return s_instance;
    }

    public static boolean isInitialized() {
        return s_instance != null;
    }

    public static AmazonIapManager startup(BookOfHeroesActivity mainActivity) {
        if (s_instance == null) {
            s_instance = new AmazonIapManager(mainActivity);

            final AmazonPurchasingListener purchaseListener = new AmazonPurchasingListener(s_instance);

            Log.d(TAG, "onCreate: registering PurchasingListener");
            PurchasingService.registerListener(mainActivity.getApplicationContext(), purchaseListener);
            Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
        }

        return s_instance;
    }

    public static void onResume() {
        Log.d(TAG, "onResume: call getUserData");
        PurchasingService.getUserData();
        Log.d(TAG, "onResume: getPurchaseUpdates");
        PurchasingService.getPurchaseUpdates(false);
    }

    public static void onPause() {

    }

    public static void setCInterfacePointer(long pointerToCaller) {
        sPointerToCaller = pointerToCaller;
    }

    public static void triggerMessage(int eventId, int requestId, int purchaseCount) {
        triggerMessage(sPointerToCaller, eventId, requestId, purchaseCount);
    }

    public static native void triggerMessage(long pointerToCaller,
                                             int eventId,
                                             int requestId,
                                             int purchaseCount);

    public static boolean isBillingSupported() {
        boolean result = false;

        if (s_instance != null) {
            if (s_billingSupported) {
                Log.d(TAG, "isBillingSupported : TRUE");
            }
            else {
                Log.d(TAG, "isBillingSupported : FALSE");
            }
            result = s_billingSupported;
        }
        else {
            Log.d(TAG, "isBillingSupported : s_instance is NULL, returning FALSE.");
        }

        return result;
    }

    public static void requestProductData() {
        Log.d(TAG, "requestProductData");
        final Set<String> productSkus = new HashSet<String>();
        productSkus.add("goldshield05");
        productSkus.add("goldshield04");
        productSkus.add("goldshield03");
        productSkus.add("goldshield02");
        productSkus.add("goldshield01");
        productSkus.add("silvercoin05");
        productSkus.add("silvercoin04");
        productSkus.add("silvercoin03");
        productSkus.add("silvercoin02");
        productSkus.add("silvercoin01");
        PurchasingService.getProductData(productSkus);
    }

    static public String requestPurchase(String productId, String secondaryItemId) {
        String result = null;

        if (s_instance != null) {
            // Initiate a purchase request from Amazon Appstore
            final RequestId requestId = PurchasingService.purchase(productId);
            Log.d(TAG, "Requesting purchase of itemId: " + productId +
                    " and secondaryItemId: " + secondaryItemId + " with requestId " + requestId.toString());
            result = requestId.toString();
        }
        return result;
    }

    static public void confirmTransaction(String receiptId, String developerPayload, String secondaryItemId) {
        try {
            Log.d(TAG, "Confirming Transaction with receipt id " + receiptId +
                    " and secondaryItemId " + secondaryItemId);
            PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
        } catch (Throwable e) {
            Log.e(TAG, "Failed to grant consumable purchase, with error " + e.getMessage());
        }
    }

    public void setMarketplace(String marketplace) {
        if (marketplace == null) {
            s_currencyCode = DEFAULT_CURRENCY_CODE;
        }
        else {
            s_currencyCode = getCurrencyCode(marketplace);
        }
    }

    public synchronized void setProductDataGetFailed() {
        s_enqueuedGetResponse = Boolean.FALSE;
    }

    public synchronized void setProductDataGetSucceeded() {
        s_enqueuedGetResponse = Boolean.TRUE;
    }

    public static void update() {
        if (s_instance != null) {
            s_instance.processEnqueuedProductResults();
        }
    }

    private AmazonIapManager(BookOfHeroesActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.context = mainActivity.getApplicationContext();
    }

    /**
     * Enqueues the given product data; it is passed to the native code
     * through addProductDataFromJava() on the next update().
     */
    public void enablePurchaseForSkus(Map<String, Product> productData) {
        enqueueProduct(productData);
    }

	/*
	 * Updates from AmazonPurchasingListener are enqueued here and
	 * handed to the native code from update().
	 */

    private synchronized void enqueueProduct(Map<String, Product> productData) {
        s_enqueuedProducts.add(productData);
    }

    private synchronized void processEnqueuedProductResults() {
        final int numResults = s_enqueuedProducts.size();

        // Pop and process all results that are currently in the list by
        // iterating through from the end so the object deletions don't
        // corrupt iteration when anything is deleted from the list.
        for (int i = numResults - 1; i >= 0; i--) {
            final Map<String, Product> productData = s_enqueuedProducts.remove(i);
            for (Map.Entry<String, Product> entry : productData.entrySet()) {
                Product product = entry.getValue();
                // Amazon SDK returns the price as a string like "$0.99".  Take the numeric part,
                // or 0.0 if the price is missing.
                double numericPrice = getPrice(product.getPrice());
                String currencyCode = s_currencyCode; // Amazon provides a marketplace code for the market the app is running in, rather than a currency code.
                Log.d(TAG, "AVAILABLE SKU DETAILS: " + "title: " + product.getTitle() + " product type: " + product.getProductType() +
                        " sku: " + product.getSku() + " price: " + product.getPrice() + " numeric price: " + numericPrice +
                        " description: " + product.getDescription() + " assumed currency code: " + currencyCode);

                addProductDataFromJava(sPointerToCaller, product.getSku(), product.getPrice(), currencyCode, numericPrice);
                setBillingEnabled(true);

            }
        }

        // If there was a completion result to process,
        // then report it to the native code.
        if (s_enqueuedGetResponse != null) {
            if (s_enqueuedGetResponse.equals(Boolean.TRUE)) {
                productDataGetSucceeded(sPointerToCaller);
            }
            else {
                productDataGetFailed(sPointerToCaller);
            }
            s_enqueuedGetResponse = null;
        }
    }

    public void disablePurchaseForSkus(Set<String> unavailableSkus) {
        if (unavailableSkus != null) {
            for (String sku : unavailableSkus) {
                Log.d(TAG, "UNAVAILABLE SKU: " + sku);
                removeProductDataFromJava(sPointerToCaller, sku);
            }
        }
    }

    /**
     * Get the country-specific currency code.
     * NOTE: Amazon does not provide the currency code, it only provides marketplace locations,
     * so the currency is derived from the marketplace country.
     *
     * @param marketplaceCountryCode the marketplace country code
     * @return the ISO 4217 currency code for the given market place code.
     */
    private static String getCurrencyCode(final String marketplaceCountryCode) {
        String currencyCode;
        if (marketplaceCountryCode == null || marketplaceCountryCode.isEmpty()) {
            Log.d(TAG, "(getCurrencyCode) Market place string is null or empty.");
            currencyCode = DEFAULT_CURRENCY_CODE;
        }
        else {
            try {
                final Locale loc = new Locale("", marketplaceCountryCode);

                final Currency currency = Currency.getInstance(loc);

                // Returns the ISO 4217 alphabetic (as opposed to numeric) code
                currencyCode = currency.getCurrencyCode();
            }
            catch (IllegalArgumentException e) {
                Log.d(TAG, "locale's country: " + marketplaceCountryCode + " is not a supported ISO 3166 country. ");
                currencyCode = DEFAULT_CURRENCY_CODE;
            }
        }
        return currencyCode;
    }

    private static double getPrice(final String priceStr) {
        double result;
        if (priceStr == null || priceStr.isEmpty()) {
            Log.d(TAG, "(getPriceAmountMicros) Price string is null or empty.");
            result = DEFAULT_PRICE;
        }
        else {
            final Pattern regex = Pattern.compile("\\d+(\\.\\d+)?");
            final Matcher regexMatcher = regex.matcher(priceStr);

            // Take the first number in the price string, e.g. 9.99 from $9.99.
            if (regexMatcher.find() == false) {
                Log.d(TAG, "(getPriceAmountMicros) price: " + priceStr + " has an unsupported format");
                result = DEFAULT_PRICE;
            }
            else {
                result = Double.parseDouble(regexMatcher.group(0));
            }
        }
        return result;
    }

    public void handleConsumablePurchase(Receipt receipt, UserData userData, String requestId) {
        final String userId;
        final String sku;
        final String transactionId;
        final String receiptId;

        try {
            if (receipt.isCanceled()) {
                Log.d(TAG, "Canceled comsumable purchase. This should not happen");
            }
            else {
                // Just grant the purchase now.
                transactionId = "0";
                sku = receipt.getSku();
                receiptId = receipt.getReceiptId();
                userId = userData.getUserId();
                sendPurchaseTransaction(sPointerToCaller, transactionId, sku, receiptId, userId, requestId);
            }
        }
        catch (Throwable e) {
            Log.d(TAG, "Error handling consumable purchase " + e);
        }
    }

    public void handleReceipt(Receipt receipt, UserData userData, String requestId) {
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                handleConsumablePurchase(receipt, userData, requestId);
                break;
            case ENTITLED:
                Log.d(TAG, "Error handling receipt: unspupported type: ENTITLED.");
                break;
            case SUBSCRIPTION:
                Log.d(TAG, "Error handling receipt: unspupported type: SUBSCRIPTION.");
                break;
        }
    }

    public void purchaseFailed(String sku) {
        Log.d(TAG, "Triggering STORE_MSG_PURCHASE_FAILURE_PAYMENT_CANCELLED.");
        // Just trigger PURCHASE_FAILURE_PAYMENT_CANCELLED message.
        triggerMessage(STORE_MSG_PURCHASE_FAILURE_PAYMENT_CANCELLED, 0, 0);
    }

    public void purchaseNotSupported(String sku) {
        triggerMessage(STORE_MSG_REQUEST_FAILURE_RESTART, 0, 0);
    }

    public void disableAllPurchases() {
        clearProductDataFromJava(sPointerToCaller);
    }

    public void setBillingEnabled(boolean billingEnabled) {
        if (billingEnabled) {
            Log.d(TAG, "setBillingEnabled: TRUE");

        }
        else {
            Log.d(TAG, "setBillingEnabled: FALSE");
        }
        s_billingSupported = billingEnabled;
    }

    public void removeSecondaryMappingsForProductId(String productId) {
        removeRequestSecondaryItemMappingsNative(sPointerToCaller, productId);
    }

	/*
	 * Call out to native C++ code.
	 */

    // Add the given product data into the local product info data.
    public static native void addProductDataFromJava(long pointerToCaller, String productId, String price, String currencyCode, double priceInDouble);

    // Clear all the local product info data.
    public static native void clearProductDataFromJava(long pointerToCaller);

    // Remove the given product id from the local product info data.
    public static native void removeProductDataFromJava(long pointerToCaller, String productId);

    // Remove the given product id on the remainingSecondaryItemMappings from the local product info data.
    public static native void removeRequestSecondaryItemMappingsNative(long pointerToCaller, String productId);

    // Tell the native C++ code that the product data get task failed.
    public static native void productDataGetFailed(long pointerToCaller);

    // Tell the native C++ code that the product data get task succeeded.
    public static native void productDataGetSucceeded(long pointerToCaller);

    // Tell the native C++ code that the purchase succeeded.
    public static native void sendPurchaseTransaction(long pointerToCaller, String orderId, String productId, String purchaseToken,
                                                      String userId, String requestId);
}
