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

/**
 * Builds the JSON bodies for the publisher requests. Each overload without arguments uses
 * SessionManager.getSessionId(), which is -1 when no session exists. Each builder logs
 * JSON-building exceptions and returns whatever was assembled so far, so a failure yields a
 * partial object or "{}" rather than an exception.
 */
public class PublisherJsonRequestManager extends JsonRequestManager {

	/**
	 * These key names are shared by several bodies below; renaming one changes every request that
	 * uses it.
	 */
	private static final String SESSION = "Session";
	private static final String SESSION_ID = "SessionId";
	private static final String PREVIOUS_BALANCE_DATE_TIME = "PreviousBalanceDateTime";
	private static final String BALANCE_DATE_TIME = "BalanceDateTime";

	public PublisherJsonRequestManager() {
		super(DeviceManager.getDeviceInstance(PublisherSharedDataManager.getContext()));
	}

	public String getEndSessionRequest() {
		return getEndSessionRequest(SessionManager.getSessionId());
	}

	public String getEndSessionRequest(long sessionId) {
		JSONObject sessionObj = new JSONObject();

		try {
			// "SID" is written only while a session is held, otherwise the body is "{}". The id
			// written is the argument, which is not compared with the current session.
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

	public String getCreateSessionRequest(long appId, String pubUserId) {
		JSONObject main_json = new JSONObject();
		final SharedPreferenceManager spm = new SharedPreferenceManager();
		final NetworkConnectionManager ncm = NetworkConnectionManager
				.getInstance(PublisherSharedDataManager.getContext());

		// A throw from any put or device call skips the remaining fields. For example, a failure
		// at OSVersion leaves only UDIDs and DeviceGenerationInfo.
		try {
			Device device = getDevice();
			main_json.put("UDIDs", generateUdidJsonCollection());
			main_json.put("DeviceGenerationInfo", device.getDeviceName());
			main_json.put("OSVersion", device.getOsVersion());
			main_json.put("IsOnCellular", ncm.isOnCellular());
			main_json.put("IsHacked", device.isHacked());
			main_json.put("IsUsingSdk", device.isUsingSdk());
			main_json.put("PublisherSDKVersion", Version.getSdkVersion());
			main_json.put("AppId", appId);
			main_json.put("PublisherUserId", pubUserId);

			// Omitted when the stored id equals NO_PREVIOUS_SESSION_ID (-1).
			if (SessionManager.hasPreviousSessionId()) {
				main_json.put("PreviousSessionId", SessionManager.getPreviousSessionId());
			}

			if (spm.hasPreviousSessionEndTime()) {
				main_json.put("PreviousSessionEndTimeUtc", spm.getPreviousSessionEndTime());
			}
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getSessionBody: " + e);
			e.printStackTrace();
		}
		return main_json.toString();
	}

	public static String getAvailableDeviceBalanceRequest() {
		return getAvailableDeviceBalanceRequest(SessionManager.getSessionId());
	}

	public static String getAvailableDeviceBalanceRequest(long sessionId) {

		CurrencyRedemptionManager crm = new CurrencyRedemptionManager();
		String dateTime = crm.getBalanceDateTime();

		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			// BalanceDateTime is the current local time in Date.toString form.
			// PreviousBalanceDateTime is the stored balance time and is omitted when that is null.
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
	
	public String getRedeemCurrencyRequest(GetDeviceBalance getDeviceBalance) {
		return getRedeemCurrencyRequest(getDeviceBalance, SessionManager.getSessionId());
	}

	public String getRedeemCurrencyRequest(GetDeviceBalance getDeviceBalance, long sessionId) {
		final CurrencyRedemptionManager crm = new CurrencyRedemptionManager();

		// With a null argument, crm keeps reporting whatever balance time it already holds.
		if (getDeviceBalance != null) {
			crm.setDeviceBalance(getDeviceBalance);
		}
		String dateTime = crm.getBalanceDateTime();

		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			// Here BalanceDateTime is the stored balance time, not the current time as in the
			// balance request. A null value makes JSONObject.put remove the key.
			jsonData.put(BALANCE_DATE_TIME, dateTime );
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getRedeemBalance: " + e);
			e.printStackTrace();
		}

		return jsonData.toString();
	}
	
	public static String getQualifiedOffersRequest(OfferDownloadParams settings) {
		return getQualifiedOffersRequest(settings, SessionManager.getSessionId());
	}

	public static String getQualifiedOffersRequest(OfferDownloadParams settings, long sessionId) {
		// settings must not be null, since dereferencing it here is outside any catch.
		return getQualifiedOffersRequest(settings.getStart(), settings.getStop(),
				settings.getSortDirection(), sessionId);
	}

	/**
	 * Start and stop indices are sent unchanged. A null sort throws inside the try, so the body
	 * holds only "Session" without GetQualifiedOffersInputs.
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

	public static String getSaveOfferClickRequest(long sessionId) {
		// These lookups sit outside the try, so having no selected offer, or neither a selected
		// nor a default currency, throws instead of producing a body.
		long offerid = OfferManager.getInstance().getSelectedOffer().getId();
		PublisherCurrency publisherCurrency = SelectedCurrencyManager.getInstance().getSelectedCurrency();
		// Falls back to the default currency when none is selected.
		if (publisherCurrency == null) {
			publisherCurrency = SelectedCurrencyManager.getInstance().getDefaultCurrency();
		}
		String publisherid = publisherCurrency.getId();
		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();

		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			jsonData.put("OfferId", offerid);
			jsonData.put("PublisherCurrencyId", publisherid);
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

	public static String getHistoryBody(HistoryDownloadParams params, long sessionId) {
		JSONObject jsonData = new JSONObject();
		JSONObject sessionObj = new JSONObject();
		try {
			sessionObj.put(SESSION_ID, sessionId);
			jsonData.put(SESSION, sessionObj);
			// SessionId is always written here, as -1 when there is no session, unlike
			// RequestFactory.getHistoryBody, which leaves it out.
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
