/*
 * Thin static pass-throughs to the GrowMobile SDK; each method forwards its arguments unchanged to
 * the matching GrowMobileSDK call.
 */
package com.evdatec.boh;

import android.content.Context;

import com.growmobile.GrowMobileSDK;


public class GrowMobileWrapper
{	
	public static void initialize(Context context, String appToken, String accountToken)
	{
		GrowMobileSDK.initialize(context, appToken, accountToken);
	}
	
	public static void reportOpen()
	{
		GrowMobileSDK.reportOpen();		
	}
	
	public static void reportInAppPurchase(String currency, float amount)
	{
		GrowMobileSDK.reportInAppPurchase(currency, amount);		
	}
	
	public static void reportAction(String clientName, String dataName)
	{
		GrowMobileSDK.reportAction(clientName, dataName);		
	}	
	
	public static void reportAdView(String clientName)
	{
		GrowMobileSDK.reportAdView(clientName);		
	}
	
	public static void reportOfferWallRedemption(float amount, String clientName)
	{
		// Redemptions go to the SDK's reportOfferWall, with the amount first. Unlike
		// AdjustWrapper, the amount is forwarded without any cents conversion.
		GrowMobileSDK.reportOfferWall(amount, clientName);		
	}	
}
