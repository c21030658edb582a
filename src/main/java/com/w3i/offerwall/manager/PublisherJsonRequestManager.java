/*
 * Builds the JSON request bodies the publisher sends to the offer service: session creation and
 * end, device balance lookup and redemption, qualified and featured offers, offer clicks and
 * device history. Each overload without a session id reads the current one from SessionManager and
 * delegates to the overload that takes an explicit sessionId. When no session exists that id is
 * -1. Six builders nest the id as Session.SessionId. Exceptions raised while filling a JSONObject
 * are caught and logged, and the keys added before the failure are returned, so a partly built
 * body can come back instead of an error.
 */
package com.w3i.offerwall.manager;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.advertiser.JsonRequestManager;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwall.Version;
import com.w3i.offerwall.business.GetDeviceBalance;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.util.Log;

import java.util.Date;

import org.json.JSONObject;

public class PublisherJsonRequestManager extends JsonRequestManager {

	/**
	 * Keys for the bodies that nest the session id under Session.SessionId and carry balance
	 * timestamps.
	 */
	private static final String SESSION = "Session";
	private static final String SESSION_ID = "SessionId";
	private static final String PREVIOUS_BALANCE_DATE_TIME = "PreviousBalanceDateTime";
	private static final String BALANCE_DATE_TIME = "BalanceDateTime";

	/**
	 * The Device behind getDevice and the UDID collection is obtained from the context held by
	 * PublisherSharedDataManager.
	 */
	public PublisherJsonRequestManager() {
		super(DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext()));
	}

	public String getEndSessionRequest() {
		return getEndSessionRequest(SessionManager.getSessionId());
	}

	/**
	 * Produces {"SID": sessionId} only while SessionManager reports a session; otherwise it logs
	 * and returns "{}". The check reads the current session rather than the argument, so an
	 * explicit sessionId is dropped when no session is active.
	 */
	public String getEndSessionRequest(long sessionId) {
		JSONObject sessionObj = new JSONObject();

		try {
			if (SessionManager.hasSession()) {
				sessionObj.put("SID", sessionId);
			} else {
				Log.e("No session ID, invalid request.");
			}
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getAvailableDeviceBalance: " + e);
			e.printStackTrace();
		}

		return sessionObj.toString();
	}

	public String getCreateSessionRequest() {
		long appId = PublisherSharedDataManager.getAppId();
		String pubUserId = PublisherSharedDataManager.getPublisherUserId();
		return getCreateSessionRequest(appId, pubUserId);
	}

	/**
	 * Gathers device identity, network, SDK version, app id and publisher user id. An exception
	 * partway keeps only the keys already put, so if getDevice throws the result is "{}".
	 */
	public String getCreateSessionRequest(long appId, String pubUserId) {
		JSONObject jsonData = new JSONObject();
		final SharedPreferenceManager spm = new SharedPreferenceManager();
		final NetworkConnectionManager ncm = NetworkConnectionManager
				.getInstance(PublisherSharedDataManager.getContext());

		try {
			Device device = getDevice();
			jsonData.put("UDIDs", generateUdidJsonCollection());
			jsonData.put("DeviceGenerationInfo", device.getDeviceName());
			jsonData.put("OSVersion", device.getOsVersion());
			jsonData.put("IsOnCellular", ncm.isOnCellular());
			jsonData.put("IsHacked", device.isHacked());
			jsonData.put("IsUsingSdk", device.isUsingSdk());
			jsonData.put("PublisherSDKVersion", Version.getSdkVersion());
			jsonData.put("AppId", appId);
			jsonData.put("PublisherUserId", pubUserId);

			// hasPreviousSessionId compares the stored id with -1, so a stored -1 means no
			// previous session and the key is left out.
			if (SessionManager.hasPreviousSessionId()) {
				jsonData.put("PreviousSessionId", SessionManager.getPreviousSessionId());
			}

			if (spm.hasPreviousSessionEndTime()) {
				jsonData.put("PreviousSessionEndTimeUtc", spm.getPreviousSessionEndTime());
			}
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getSessionBody: " + e);
			e.printStackTrace();
		}
		return jsonData.toString();
	}

	public static String getAvailableDeviceBalanceRequest() {
		return getAvailableDeviceBalanceRequest(SessionManager.getSessionId());
	}

	/**
	 * BalanceDateTime is the current local time as formatted by Date.toString.
	 * PreviousBalanceDateTime is the date CurrencyRedemptionManager returns and is left out when
	 * that is null. Example: with no session and no stored date, the body holds Session.SessionId
	 * -1 and BalanceDateTime but no PreviousBalanceDateTime.
	 */
	public static String getAvailableDeviceBalanceRequest(long sessionId) {

		CurrencyRedemptionManager crm = new CurrencyRedemptionManager();
		String dateTime = crm.getBalanceDateTime();

		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			jsonData.put(BALANCE_DATE_TIME, new Date().toString() );
			if (dateTime != null){
				jsonData.put(PREVIOUS_BALANCE_DATE_TIME, dateTime );
			}
		} catch (Exception e) {
			Log.e("Exception caught in getAvailableDeviceBalanceRequest: " + e);
			e.printStackTrace();
		}

		return jsonData.toString();
	}
	
	public String getRedeemCurrencyRequest() {
		return getRedeemCurrencyRequest(SessionManager.getSessionId());
	}
	
	public String getRedeemCurrencyRequest(long sessionId) {
		return getRedeemCurrencyRequest(null,sessionId);
	}
	
	public String getRedeemCurrencyRequest(GetDeviceBalance deviceBalance) {
		return getRedeemCurrencyRequest(deviceBalance, SessionManager.getSessionId());
	}

	/**
	 * A non-null deviceBalance is handed to a new CurrencyRedemptionManager before
	 * getBalanceDateTime is read; with null, only the manager's own data is used. A null date
	 * leaves BalanceDateTime out, since org.json's put removes a key whose value is null.
	 */
	public String getRedeemCurrencyRequest(GetDeviceBalance deviceBalance, long sessionId) {
		final CurrencyRedemptionManager crm = new CurrencyRedemptionManager();

		if (deviceBalance != null) {
			crm.setDeviceBalance(deviceBalance);
		}
		String dateTime = crm.getBalanceDateTime();

		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			jsonData.put(BALANCE_DATE_TIME, dateTime );
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getRedeemBalance: " + e);
			e.printStackTrace();
		}

		return jsonData.toString();
	}
	
	public static String getQualifiedOffersRequest(OfferDownloadParams params) {
		return getQualifiedOffersRequest(params, SessionManager.getSessionId());
	}

	public static String getQualifiedOffersRequest(OfferDownloadParams params, long sessionId) {
		// params must not be null, since dereferencing it here is outside any catch.
		return getQualifiedOffersRequest(params.getStart(), params.getStop(),
				params.getSortDirection(), sessionId);
	}

	/**
	 * Start and stop indices and the sort column come from the arguments, nested under
	 * GetQualifiedOffersInputs; SortDirection is sent as 0. A null sort throws inside the try,
	 * leaving a body with only the Session object.
	 */
	public static String getQualifiedOffersRequest(int startIndex, int stopIndex, SortOrder sort, long sessionId) {
		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		JSONObject qualifiedOffersObj = new JSONObject();

		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			qualifiedOffersObj.put("OfferIndexStart", startIndex);
			qualifiedOffersObj.put("OfferIndexStop", stopIndex);
			qualifiedOffersObj.put("SortColumn", sort.getSortOrderValue());
			qualifiedOffersObj.put("SortDirection", 0);

			jsonData.put("GetQualifiedOffersInputs", qualifiedOffersObj);
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getOfferBody: " + e);
			e.printStackTrace();
		}

		return jsonData.toString();
	}

	public static String getFeaturedOfferRequest() {
		return getFeaturedOfferRequest(SessionManager.getSessionId());
	}

	public static String getFeaturedOfferRequest(long sessionId) {

		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);

		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getFeatureOfferBody: " + e);
			e.printStackTrace();
		}
		
		return jsonData.toString();
	}

	public static String getSaveOfferClickRequest() {
		return getSaveOfferClickRequest(SessionManager.getSessionId());
	}

	/**
	 * The selected offer and the currency lookups sit outside the try, so their exceptions reach
	 * the caller instead of being logged. When no currency is selected, the default currency's id
	 * is sent instead.
	 */
	public static String getSaveOfferClickRequest(long sessionId) {
		long offerId = OfferManager.getInstance().getSelectedOffer().getId();
		PublisherCurrency publisherCurrency = SelectedCurrencyManager.getInstance().getSelectedCurrency();
		if (publisherCurrency == null) {
			publisherCurrency = SelectedCurrencyManager.getInstance().getDefaultCurrency();
		}
		String publisherCurrencyId = publisherCurrency.getId();
		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();

		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			jsonData.put("OfferId", offerId);
			jsonData.put("PublisherCurrencyId", publisherCurrencyId);
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getSaveOfferClick: " + e);
			e.printStackTrace();
		}

		Log.d("SaveOfferClick: " + jsonData.toString());
		return jsonData.toString();
	}


	public static String getHistoryBody(HistoryDownloadParams params) {
		return getHistoryBody(params, SessionManager.getSessionId());
	}

	/**
	 * Unlike the qualified-offers body, the index and sort fields sit at the top level beside
	 * Session. A null params throws inside the try, so the body keeps only Session.
	 */
	public static String getHistoryBody(HistoryDownloadParams params, long sessionId) {
		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			jsonData.put("OfferIndexStart", params.getStart());
			jsonData.put("OfferIndexStop", params.getStop());
			jsonData.put("SortColumn", params.getSortColumn());
			jsonData.put("SortDirection", params.getSortOrder());
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getHistoryBody: " + e);
			e.printStackTrace();
		}
		
		Log.d("GetDeviceHistory request: " + jsonData.toString());
		return jsonData.toString();
	}
}
