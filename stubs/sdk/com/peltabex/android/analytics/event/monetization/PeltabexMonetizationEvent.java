// Stand-in for the Peltabex analytics SDK's monetization event: its builder writes the recorded event to the Android log.
package com.peltabex.android.analytics.event.monetization;

import android.util.Log;

import com.peltabex.android.PeltabexContext;

public final class PeltabexMonetizationEvent {
    private static final String TAG = "Peltabex";

    private PeltabexMonetizationEvent() {}

    public static Builder createBuilder(double amount, String currencyCode) {
        return new Builder(amount, currencyCode);
    }

    public static final class Builder {
        private final double m_amount;
        private final String m_currencyCode;
        private String m_product = null;

        Builder(double amount, String currencyCode) {
            m_amount = amount;
            m_currencyCode = currencyCode;
        }

        public Builder setProduct(String product) {
            m_product = product;
            return this;
        }

        public void record(PeltabexContext context) {
            Log.i(TAG, "monetization " + m_amount + " " + m_currencyCode + " " + m_product);
        }
    }
}
