/*
 * Sends in-app billing requests to the Android Market billing service and hands verified purchases
 * to native code, using static state shared by every caller. instantiateHelper must run first,
 * because each request method returns early while the service or context is missing. Every request
 * is a Bundle built by makeRequestBundle and sent with sendBillingRequest, and requestPurchase
 * launches the pending intent it gets back. getPurchaseInformation records in BillingDatabase
 * which user owns a notification. verifyPurchase later uses that record to decide whether to pass
 * a purchase to native code, which it reaches through the pointer stored by setCInterfacePointer.
 */
package com.evdatec.boh.iap.androidmarket;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;

/**
 * Static helper that sends billing requests to the Android Market billing
 * service and forwards results to native code.
 */
public class BillingHelper {
	private static IMarketBillingService m_service = null;
	private static Context m_context = null;
	private static BillingDatabase m_billingDatabase = null;
	/**
	 * Stays -1 until setUserId runs; only values above zero let notifications be recorded or
	 * purchases verified.
	 */
	private static long m_userId = -1;
	/**
	 * An opaque value handed back to native code on every native call; it is 0 until
	 * setCInterfacePointer runs.
	 */
	private static long m_pointerToCaller = 0;
	
	public static void instantiateHelper(Context context, IMarketBillingService service) {
		m_context = context;
		m_service = service;
		m_billingDatabase = new BillingDatabase(context);
	}
	
	public static void cleanUp() {
		if(m_billingDatabase != null) {
			m_billingDatabase.close();
		}
	}
	
	public static void setCInterfacePointer(long pointer)
	{
		m_pointerToCaller = pointer;
	}
	
	public static void setUserId(long userId)
	{
		m_userId = userId;
	}
	
	public static void triggerMessage(int messageId, int arg1, int arg2)
	{
		// Uses whatever pointer was last stored, so setCInterfacePointer must run first for native
		// code to receive the message.
		triggerMessage(m_pointerToCaller, messageId, arg1, arg2);
	}
	
	public native static void triggerMessage(long pointerToCaller, int messageId, int arg1, int arg2);
 	public native static void sendPurchaseTransaction(long pointerToCaller, String notificationId, String productId, 
 	        String data, String signature);
	
	public static boolean isBillingSupported() {
		if (!isInitialized()) {
			return false;
		}

		boolean ret = false;
		
		Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
		if( m_service != null ) {
			try {
				final Bundle response = m_service.sendBillingRequest(request);
				
				// RESPONSE_CODE arrives as an Integer and is mapped through ResponseCode.valueOf.
				// Only RESULT_OK gives true, and a RemoteException gives false.
				BillingConsts.ResponseCode responseCode = BillingConsts.ResponseCode.valueOf(((Integer) response.get("RESPONSE_CODE")).intValue());
				ret = BillingConsts.ResponseCode.RESULT_OK.equals(responseCode);
			} catch (RemoteException e) {
				Log.e("BOH", "isBillingSupported response was: RemoteException", e);
				ret = false;
			}
		}

		return ret;
	}
	
	public static void requestPurchase(String productId) {
		if (!isInitialized()) {
			return;
		}
		
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        try {
			final Bundle response = m_service.sendBillingRequest(request);
            
			final Integer responseCodeIndex = (Integer) response.get("RESPONSE_CODE");
            final PendingIntent pendingIntent = (PendingIntent) response.get("PURCHASE_INTENT");
            final Long requestId = (Long) response.get("REQUEST_ID");
            BillingConsts.ResponseCode responseCode = BillingConsts.ResponseCode.valueOf(responseCodeIndex);

            // Sending the returned pending intent with an empty Intent from the stored context
            // starts the Market purchase screen.
            startBillingActivity(pendingIntent, new Intent());
       } catch (RemoteException e) {
           Log.e("BOH", "Failed, internet error maybe", e);
			// Logging billing support here sends a further CHECK_BILLING_SUPPORTED request to the
			// service.
			Log.e("BOH", "Billing supported: " + isBillingSupported());
       }
	}

	protected static void getPurchaseInformation(String notificationId) {
		if (!isInitialized()) {
			return;
		}
		
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", BillingSecurity.generateNonce());
        String[] notifyIds = {notificationId};
        request.putStringArray("NOTIFY_IDS", notifyIds);
        
        // The first user to ask about a notification becomes its owner, and an id already stored
        // is not rewritten. For example, if n1 is stored for user 7 and user 9 asks later, the row
        // stays with 7, and verifyPurchase for user 9 logs a mismatch.
        if(!m_billingDatabase.isNotificationIdInDB(notificationId) && m_userId > 0) {
        	m_billingDatabase.insertNotification(notificationId, m_userId);
        }
        
        try {
        	final Bundle response = m_service.sendBillingRequest(request);
        	final Long requestId = (Long) response.get("REQUEST_ID");

        	final Integer responseCodeIndex = (Integer) response.get("RESPONSE_CODE");
        	
        	BillingConsts.ResponseCode responseCode = BillingConsts.ResponseCode.valueOf(responseCodeIndex);
        } catch (RemoteException e) {
        	Log.e("BOH", "Failed, internet error maybe", e);
			Log.e("BOH", "Billing supported: " + isBillingSupported());
        }
	}

	/**
	 * Confirms one notification with the service; verifyPurchase calls this directly for purchases
	 * whose state is not PURCHASED.
	 */
	public static void confirmTransaction(String notificationId) {
		if (!isInitialized()) {
			return;
		}
		
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        String[] notifyIds = {notificationId};
        request.putStringArray("NOTIFY_IDS", notifyIds);
        
        try {
        	final Bundle response = m_service.sendBillingRequest(request);
            
        	final Long requestId = (Long) response.get("REQUEST_ID");

            final Integer responseCodeIndex = (Integer) response.get("RESPONSE_CODE");
            BillingConsts.ResponseCode responseCode = BillingConsts.ResponseCode.valueOf(responseCodeIndex);
        } catch (RemoteException e) {
        	  Log.e("BOH", "Failed, internet error maybe", e);
              Log.e("BOH", "Billing supported: " + isBillingSupported());
        }
	}
	
	protected static void restoreTransactionInformation(Long nonce) {
		if (!isInitialized()) {
			return;
		}
		
		Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
		// The caller supplies the nonce here, whereas getPurchaseInformation generates its own.
		request.putLong("NONCE", nonce);
        
		try {
        	final Bundle response = m_service.sendBillingRequest(request);
            
        	final Long requestId = (Long) response.get("REQUEST_ID");

            final Integer responseCodeIndex = (Integer) response.get("RESPONSE_CODE");
            BillingConsts.ResponseCode responseCode = BillingConsts.ResponseCode.valueOf(responseCodeIndex);
        } catch (RemoteException e) {
        	  Log.e("BOH", "Failed, internet error maybe", e);
              Log.e("BOH", "Billing supported: " + isBillingSupported());
        }
	}
	
	public static boolean isInitialized() {
		if (m_service == null || m_context == null) {
			Log.e("BOH", "BillingHelper not fully instantiated");
			return false;
		}
		return true;
	}
	
    /**
     * Reads the package name from m_context, so callers check isInitialized before building a
     * request.
     */
    private static Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", m_context.getPackageName());
        return request;
    }
    
    private static void startBillingActivity(PendingIntent pendingIntent, Intent intent){
        try {
        	// A cancelled intent is only logged, and the caller is not told that the purchase did
        	// not start.
        	pendingIntent.send(m_context, 0, intent);
        } catch (PendingIntent.CanceledException e) {
            Log.e("BOH", "error starting activity", e);
        }
    }
    
    protected static void verifyPurchase(String signedData, String signature) {
    	// With no positive user id, nothing is verified, forwarded or confirmed.
    	if(m_userId > 0){
    		ArrayList<BillingSecurity.PurchaseInfo> result = BillingSecurity.verifyPurchase(signedData, signature);
    		for (int i = 0; i < result.size(); i++) {
    			BillingSecurity.PurchaseInfo curPurchase = null;
    			curPurchase = result.get(i);
    			// A purchase goes ahead when its notification was never recorded or is recorded
    			// for the current user. A notification owned by another user is only logged.
    			if(!m_billingDatabase.isNotificationIdInDB(curPurchase.notificationId) || m_billingDatabase.doesUserIdMatchNotificationId(curPurchase.notificationId, m_userId)) {
    				if(curPurchase.purchaseState == BillingConsts.PurchaseState.PURCHASED) {
    					// PURCHASED items go to native code with the full signed data and
    					// signature, not just the data for this one purchase.
    					sendPurchaseTransaction(m_pointerToCaller, curPurchase.notificationId, curPurchase.productId, signedData, signature);
    				} else {
    					confirmTransaction(curPurchase.notificationId);
    				}
    			}	else	{
    				Log.e("BOH", "Notification " + curPurchase.notificationId + " does not match for user " + String.valueOf(m_userId));
    			}
    		}
    	}
    }
}
