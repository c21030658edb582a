package com.w3i.offerwall;

/**
 * Marker for the listeners the publisher hands to W3iPublisher.redeemCurrency.
 */
public interface W3iListener {
}
