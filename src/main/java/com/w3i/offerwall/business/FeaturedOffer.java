package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * @Description This business class it is used as a DataType for getting Featured Offer
 */

public class FeaturedOffer {

    /**
     * Gson fills this from the "OfferFull" JSON key; it stays null when that key is absent.
     */
    @SerializedName("OfferFull")
    private GetFeaturedOfferResponse featuredBean = null;

    public GetFeaturedOfferResponse getFeaturedBean() {
        return featuredBean;
    }

    public void setFeaturedBean(GetFeaturedOfferResponse featuredBean) {
        this.featuredBean = featuredBean;
    }
}
