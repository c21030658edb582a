// Stand-in for the native game engine's side of the offer wall: answers W3iManager's native methods
// by logging each call through Engine.
package com.evdatec.stubs;

import com.evdatec.boh.W3iManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(W3iManager.class)
public class ShadowW3iManager {
    @Implementation
    protected static void validateReceipt(String receipt) {
        Engine.log("validateReceipt", receipt);
    }

    @Implementation
    protected static void onRedeemCurrency(int currencyType, int numCurrency) {
        Engine.log("onRedeemCurrency", currencyType, numCurrency);
    }

    @Implementation
    protected static void startUpNative(W3iManager w3iManager) {
        Engine.log("startUpNative", w3iManager);
    }
}
