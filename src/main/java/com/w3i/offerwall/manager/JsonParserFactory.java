/*
 * Turns JSON response text into typed response objects using Gson, with a fresh Gson for each
 * call. Each typed helper maps directly to one response class. parseRespone instead selects the
 * class from the request's endpoint address, so callers holding only the address and body get back
 * an Object they must cast.
 */
package com.w3i.offerwall.manager;

import com.google.gson.Gson;
import com.w3i.offerwall.business.DeviceHistoryResponse;
import com.w3i.offerwall.business.EndSessionResponse;
import com.w3i.offerwall.business.GetDeviceBalance;
import com.w3i.offerwall.business.GetFeaturedOfferResponse;
import com.w3i.offerwall.business.GetQualifiedOffersResponse;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponse;
import com.w3i.offerwall.business.SaveOfferClickResponse;
import com.w3i.offerwall.business.SessionResponse;
import com.w3i.offerwall.util.Log;

public class JsonParserFactory {
	/**
	 * Each helper is a direct Gson call; malformed JSON raises Gson's exception to the caller
	 * rather than being caught here.
	 */
	public static EndSessionResponse getEndSessionResponse(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, EndSessionResponse.class);
	}

	public static SessionResponse getCreateSessionResponse(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, SessionResponse.class);
	}

	public static GetDeviceBalance getAvailableDeviceBalance(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, GetDeviceBalance.class);
	}

	public static RedeemDeviceBalanceResponse getRedeemDeviceBalance(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, RedeemDeviceBalanceResponse.class);
	}

	public static GetQualifiedOffersResponse getQualifiedOffers(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, GetQualifiedOffersResponse.class);
	}

	public static SaveOfferClickResponse getSaveOfferClick(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, SaveOfferClickResponse.class);
	}

	public static DeviceHistoryResponse getDeviceHistory(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, DeviceHistoryResponse.class);
	}

	public static GetFeaturedOfferResponse getFeaturedOffer(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, GetFeaturedOfferResponse.class);
	}

	/**
	 * Every address is tested in its own if, not else-if, and matching ignores case. An unmatched
	 * address leaves the response null, which is still logged and returned. A null method string
	 * throws before any branch runs.
	 */
	public static Object parseRespone(String method, String json) {
		Object response = null;
		if (method.equalsIgnoreCase("http://api.offerwall.example/PublicServices/MobileTrackingApiRestV1.svc/Session/Get")) {
			Gson gson = new Gson();
			response = gson.fromJson(json, SessionResponse.class);
		}
		if (method.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get")) {
			Gson gson = new Gson();
			response = gson.fromJson(json, DeviceHistoryResponse.class);
		}
		if (method.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get")) {

			Gson gson = new Gson();
			response = gson.fromJson(json, GetQualifiedOffersResponse.class);
		}
		if (method.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put")) {

			Gson gson = new Gson();
			response = gson.fromJson(json, SaveOfferClickResponse.class);
		}

		if (method.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Offer/Featured/Get")) {

			Gson gson = new Gson();
			response = gson.fromJson(json, GetFeaturedOfferResponse.class);
		}
		if (method
				.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get")) {

			Gson gson = new Gson();
			response = gson.fromJson(json, GetDeviceBalance.class);
		}
		if (method
				.equalsIgnoreCase("http://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put")) {

			Gson gson = new Gson();
			response = gson.fromJson(json, RedeemDeviceBalanceResponse.class);
		}
		// The log prints the object's toString, or "null" when no address matched.
		Log.i("Receiving Api Response" + response);
		return response;
	}
}
