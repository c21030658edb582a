/*
 * Deprecated builder of the same request bodies. Each static method stores the given Context in a
 * static field shared by all callers and returns a JSON string. Unlike
 * PublisherJsonRequestManager, these bodies include SessionId only while SessionManager reports a
 * session, leaving an empty Session object otherwise. Session creation is handed to
 * PublisherJsonRequestManager.
 */
package com.w3i.offerwall.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.advertiser.Device;
import com.w3i.advertiser.DeviceManager;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.util.Log;

import org.json.JSONObject;

/**
 * this class generate the request according to use case
 *
 */
@Deprecated
public class RequestFactory {

	private static W3iPublisher w3iInstance = null;
	private static Context mContext = null;
	private static SharedPreferences settings = null;
	private static Device deviceData;

	/**
	 * Constructing an instance only overwrites the static context and device that every caller
	 * shares.
	 */
	public RequestFactory(Activity context) {
		mContext = context;
		deviceData = DeviceManager.getDeviceInstance(context);
	}

	/**
	 * Replaces the shared context and device, then builds the body through getCreateSessionRequest
	 * with the stored app id and publisher user id.
	 */
	public static String getSessionBody( Context context ) {
		mContext = context;
		deviceData = DeviceManager.getDeviceInstance(mContext);
		int appId = PublisherSharedDataManager.getAppId();
		String pubUserId = PublisherSharedDataManager.getPublisherUserId();
		PublisherJsonRequestManager pjrm = new PublisherJsonRequestManager();
		return pjrm.getCreateSessionRequest(appId,pubUserId);
	}
	
	/**
	 * generate the body for the device history
	 */
	public static String getHistoryBody( Context context, HistoryDownloadParams params ) {
		// A null params throws inside the try, so the body keeps only the Session object.
		mContext = context;
		JSONObject jsonData = new JSONObject(  );
		JSONObject sessionObj = new JSONObject(  );
		try {
			// the session id is only sent when a session exists
			if( SessionManager.hasSession() )
			{
				sessionObj.put( "SessionId", SessionManager.getSessionId() );	
			}
			jsonData.put( "Session" ,		sessionObj );
			jsonData.put( "OfferIndexStart" , params.getStart() );
			jsonData.put( "OfferIndexStop" , params.getStop() );
			jsonData.put( "SortColumn" , params.getSortColumn()  );
			jsonData.put( "SortDirection" , params.getSortOrder() );
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getHistoryBody: "+e);
			e.printStackTrace();
		}
		Log.d( jsonData.toString() );
		
		return jsonData.toString();
	}    	

	/**
	 * The offer and currency ids come straight from the caller, with no lookup of the selected
	 * offer.
	 */
	public static String getSaveOfferClick(long offerId,String publisherCurrencyId,Context context) 
	{
		mContext = context;
		JSONObject jsonData = new JSONObject(  );
		JSONObject sessionObj = new JSONObject(  );

		try 
		{
			if( SessionManager.hasSession() )
			{
				sessionObj.put("SessionId",SessionManager.getSessionId() );
			}
			jsonData.put( "Session" ,sessionObj);
			jsonData.put( "OfferId" , offerId);
			jsonData.put( "PublisherCurrencyId" ,  publisherCurrencyId);
		} 
		catch (Exception e) 
		{
			Log.e("Exception caught in Requestfactory in getSaveOfferClick: "+e);
			e.printStackTrace();
		}
		
		Log.d( "SaveOfferClick: "+ jsonData.toString() );

		return jsonData.toString();
	}
	/**
	 * generate the Body for the Featured Offer
	 */
	public static String getFeaturedOfferBody(Context context ) {
		mContext = context;
		JSONObject jsonData = new JSONObject(  );
		JSONObject sessionObj = new JSONObject(  );
		try {
			if( SessionManager.hasSession() )
			{
				sessionObj.put("SessionId",SessionManager.getSessionId());
			}
			jsonData.put( "Session" ,		sessionObj );

		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getFeatureOfferBody: "+e);
			e.printStackTrace();
		}
		// With no session the result is {"Session":{}}.
		return jsonData.toString();
	}    	

	/**
	 * An empty date leaves PreviousBalanceDateTime out. A null date throws NullPointerException at
	 * equals; the catch logs it and the body keeps only Session.
	 */
	public static String getAvailableDeviceBalance(String date , Context context) {
		mContext = context;
		JSONObject jsonData = new JSONObject(  );
		JSONObject sessionObj = new JSONObject();

		try {
			// the session id is only sent when a session exists
			if( SessionManager.hasSession() )
			{
				sessionObj.put("SessionId",SessionManager.getSessionId());
			}
			jsonData.put( "Session" ,		sessionObj );
		 	if( !date.equals("") ){
		 		jsonData.put( "PreviousBalanceDateTime" , date);		 		
		 	}
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getAvailableDeviceBalance: "+e);
			e.printStackTrace();
		}
		return jsonData.toString();
	}
	
	/**
	 * A null date drops BalanceDateTime, since org.json's put removes a key whose value is null.
	 */
	public static String getRedeemBalance(String date , Context context) {
		mContext = context;
		JSONObject jsonData = new JSONObject(  );
		JSONObject sessionObj = new JSONObject();

		try {
			// the session id is only sent when a session exists
			if( SessionManager.hasSession() )
			{
				sessionObj.put("SessionId",SessionManager.getSessionId());
			}
			jsonData.put( "Session" ,		sessionObj );
		 	jsonData.put( "BalanceDateTime" , date);			
		} catch (Exception e) {
			Log.e("Exception caught in Requestfactory in getRedeemBalance: "+e);
			e.printStackTrace();
		}
		return jsonData.toString();
	}
}
