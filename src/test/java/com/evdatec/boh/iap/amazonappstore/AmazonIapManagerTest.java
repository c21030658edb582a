/*
 * Checks how AmazonIapManager passes store answers to the engine, read from the calls recorded by
 * Engine. startStore sets up the game activity, sets the engine pointer to 42 and clears the
 * recorded calls, so each test sees only its own calls. 42 is therefore the first argument in
 * every expected call string. The second test plays the store's successful purchase answer itself
 * through AmazonPurchasingListener.
 */
package com.evdatec.boh.iap.amazonappstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.evdatec.boh.BookOfHeroesActivity;
import com.evdatec.stubs.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonIapManagerTest {
    @Before
    public void startStore() {
        // The activity setup starts the store that AmazonIapManager talks to.
        Robolectric.buildActivity(BookOfHeroesActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AmazonIapManager.setCInterfacePointer(42);
        // Cleared after the setup, so calls made while the activity starts are not counted.
        Engine.calls.clear();
    }

    @Test
    public void productDataReachesTheEngineOnUpdate() {
        AmazonIapManager.requestProductData();
        shadowOf(Looper.getMainLooper()).idle();
        // requestProductData reports the five unavailable SKUs at once but holds the available
        // products back.
        assertEquals("unavailable SKUs go at once", 5, Engine.callsTo("AmazonIapManager.removeProductDataFromJava").size());
        assertEquals("products wait for update", 0, Engine.callsTo("AmazonIapManager.addProductDataFromJava").size());

        // update hands over the held products: five adds in the expected price format, one success
        // call and billing marked supported.
        AmazonIapManager.update();
        assertTrue(Engine.callsTo("AmazonIapManager.addProductDataFromJava")
                .contains("AmazonIapManager.addProductDataFromJava[42, goldshield02, $4.99, USD, 4.99]"));
        assertEquals(5, Engine.callsTo("AmazonIapManager.addProductDataFromJava").size());
        assertEquals(1, Engine.callsTo("AmazonIapManager.productDataGetSucceeded").size());
        assertTrue(AmazonIapManager.isBillingSupported());
    }

    @Test
    public void unpaidPurchaseFailsAndAPaidOneIsHandedToTheEngine() {
        // A purchase answered unpaid must produce a payment-cancelled message whose two trailing
        // arguments are zero.
        AmazonIapManager.requestPurchase("goldshield01", "none");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AmazonIapManager.triggerMessage[42, " + AmazonIapManager.STORE_MSG_PURCHASE_FAILURE_PAYMENT_CANCELLED
                + ", 0, 0]", Engine.callsTo("AmazonIapManager.triggerMessage").get(0));

        // The store stand-in never answers paid: the test plays the store's paid answer itself.
        RequestId requestId = new RequestId();
        Receipt receipt = new Receipt("receipt-1", "goldshield01", ProductType.CONSUMABLE, false);
        // A listener built on the manager's instance gets a successful response, so the engine
        // receives the SKU, receipt id, user id and request id in that order.
        new AmazonPurchasingListener(AmazonIapManager.getInstance()).onPurchaseResponse(new PurchaseResponse(
                requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, new UserData("user-1", "GB"), receipt));
        assertEquals("AmazonIapManager.sendPurchaseTransaction[42, 0, goldshield01, receipt-1, user-1, " + requestId + "]",
                Engine.callsTo("AmazonIapManager.sendPurchaseTransaction").get(0));
    }
}
