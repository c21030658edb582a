/*
 * Connects an offer-wall SDK to native game code. startUp builds the single instance and
 * configures the publisher with the app's display name and package. It then registers the instance
 * with native code and reports an app run. showFeaturedOffer and redeemCurrency post their SDK
 * calls to the activity's UI thread, and redeemCurrency passes this object as the listener, so the
 * SDK later calls onRedeem. startUp must run first: until then getInstance returns null, and the
 * instance methods use SDK objects that do not exist yet.
 */
package com.evdatec.boh;

import android.content.res.Resources;

import com.w3i.advertiser.W3iConnect;
import com.w3i.offerwall.ApplicationInputs;
import com.w3i.offerwall.W3iCurrencyListenerV2;
import com.w3i.offerwall.W3iPublisher;
import com.w3i.offerwall.business.Balance;

import java.util.List;

public class W3iManager implements W3iCurrencyListenerV2
{
    private static W3iManager s_instance = null;
    
    private static final String kAmountKey = "Amount";
    private static final String kExternalCurrencyIdKey = "ExternalCurrencyId";
    private static final String kBalanceIdKey = "Id";
    private static final String kExternalW3iCurrencyIdGold = "goldshields";
    private static final String kExternalW3iCurrencyIdSilver = "silvercoins";
    
    private static final int W3I_PUBLISHER_APPID = 1;
    
    private BookOfHeroesActivity m_activity = null;
    private W3iPublisher m_w3iInstance = null;
    
    /**
     * Forwards each balance whose external currency id is the gold or silver id to native code as
     * currency type 0 or 1, skips other ids, then validates the receipt once. For example, gold
     * 50, silver 20 and an unknown id give onRedeemCurrency(0, 50), onRedeemCurrency(1, 20) and a
     * single validateReceipt call. An empty list makes no native call at all, and a non-numeric
     * amount makes parseInt throw before the receipt reaches native code.
     */
    public void onRedeem(String receipt, List<Balance> balances)
    {
        if(balances.size() != 0)
        {
            for(int i=0; i<balances.size(); i++)
            {
                Balance curBalance = balances.get(i);
                String externalCurrencyId = curBalance.getExternalCurrencyId(); // get currency external ID
                int numCurrency = Integer.parseInt(curBalance.getAmount());
                
                if(externalCurrencyId.equals(kExternalW3iCurrencyIdGold))
                {
                    onRedeemCurrency(0, numCurrency);
                }
                else if(externalCurrencyId.equals(kExternalW3iCurrencyIdSilver))
                {
                    onRedeemCurrency(1, numCurrency);
                } 
            }
            
            validateReceipt(receipt);
        }

    }
    
    public static W3iManager getInstance()
    {
        return s_instance;
    }
    
    public static void startUp(BookOfHeroesActivity activity)
    {
        s_instance = new W3iManager();
        s_instance.m_activity = activity;
        
        // get the display name of the app
        Resources appResources = activity.getResources();
        // The display name is found by resource name at run time, so the package must define a
        // string resource called app_name.
        int appNameId = appResources.getIdentifier ("app_name", "string", activity.getPackageName());
        CharSequence appName = appResources.getText(appNameId);
        
        ApplicationInputs inputs = new ApplicationInputs();
        inputs.setAppId(W3I_PUBLISHER_APPID);
        inputs.setApplicationName(appName.toString());
        inputs.setPackageName(activity.getPackageName());
        s_instance.m_w3iInstance = new W3iPublisher(activity.getApplicationContext(), inputs);
        
        startUpNative(s_instance);
        W3iConnect w3iConnect = new W3iConnect(s_instance.m_activity, true);
        w3iConnect.appWasRun(W3I_PUBLISHER_APPID);
    }
    
    public void showOfferWall()
    {
        m_w3iInstance.showOfferWall();
    }

    public void showFeaturedOffer()
    {
        m_activity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                m_w3iInstance.showFeaturedOffer(m_activity);
            }
        });
    }

    public void redeemCurrency()
    {
        m_activity.runOnUiThread(new Runnable() 
        {
            public void run()
            {
                m_w3iInstance.redeemCurrency(m_activity, W3iManager.this);
            }
        });
    }
    
    private static native void validateReceipt(String receipt);
    private static native void onRedeemCurrency(int currencyType, int numCurrency);
    private static native void startUpNative(W3iManager w3iManager);
}
