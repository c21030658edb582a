package com.w3i.offerwall.business;

/**
 * An offer as the featured-offer request returns it.
 */
public class OfferFull extends OfferBasic {
}
