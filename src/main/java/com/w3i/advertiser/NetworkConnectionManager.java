package com.w3i.advertiser;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.w3i.offerwall.manager.PublisherSharedDataManager;

/** 
 * Retrieves and manages network connectivity data to and from Advertiser Module.
 */
@SuppressWarnings("deprecation")
public class NetworkConnectionManager {

	private NetworkConnectionManager(Context context)
	{
		this.context = context.getApplicationContext();
	}
	
	public static NetworkConnectionManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new NetworkConnectionManager(context);
		}
		
		return instance;
	}
	
	public static NetworkConnectionManager getInstance()
	{
		if (instance == null)
		{
			instance = getInstance(PublisherSharedDataManager.getContext());
		}

		return instance;
	}
	
	/**
	 * Determines if the device is connected, but not over WiFi.
	 * 
	 * @return true if the device is connected and not on WiFi.
	 */
	public boolean isOnCellular()
	{
		NetworkConnectionManager connectionManager = NetworkConnectionManager.getInstance(context);
		
		boolean isConnected = connectionManager.isConnected();
		boolean isOnWifi = connectionManager.isConnectedToWifi();

		return isConnected && (!isOnWifi);
	}

	/**
	 * Determines if device is connected to a WiFi hotspot.
	 * 
	 * @return true if device is connected to a WiFi hotspot.
	 */
	public boolean isConnectedToWifi() 
	{
	    boolean isConnected = false;
	    try 
	    {
	    	ConnectivityManager conMgr = (ConnectivityManager)
	    		 context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
	        isConnected = (nInfo.getType() == ConnectivityManager.TYPE_WIFI);
       
	    }
	    catch (Exception e)
	    {
	    	Log.e("Exception caught in DeviceData in isCellular Module:" + e);
	        e.printStackTrace();
	    }
	    return isConnected;
	}

	/**
	 * Determines if device is connected to an Internet connection.
	 * 
	 * @return true if device is connected to an Internet connection.
	 */
	public boolean isConnected() 
	{
		boolean isConnected = false;
		
		try 
		{
			ConnectivityManager connectionMgr = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if (connectionMgr != null)
			{
				NetworkInfo networkInfo = connectionMgr.getActiveNetworkInfo();
				isConnected = networkInfo.isConnected();
			} 
			else
			{
				Log.i("The connection manager is not currently available.");
			}
		}
		catch (Exception e)
		{
			Log.i("The connection manager is not currently available." + 
					"  Unable to establish a network connection.");
		}
		
		return isConnected;
	}

	/**
	 * Ensure that the ACCESS_WIFI_STATE is enabled in the application.
	 * 
	 * @return true if the ACCESS_WIFI_STATE is enabled in the application
	 */
	public boolean checkWifiAccessPermissions() 
	{
		boolean hasPermission = true;
		int permResponseCode;

		permResponseCode = this.context.checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_WIFI_STATE);
		
		if (permResponseCode != PackageManager.PERMISSION_GRANTED)
		{
			Log.d("Permission ACCESS_WIFI_STATE is unavailable.");
			Log.d("Unable to access MAC Address.");
			
			hasPermission = false;
		}

		return hasPermission;
	}

	/**
	 * Retrieves the device's MAC Address from the WiFi connection.  If no MAC
	 * Address can be retrieved, then null is returned.
	 *
	 * @return The device's active MAC Address
	 */
	public String getMacAddress() 
	{
		WifiInfo wifiInfo;
		String macAddress = null;
		
		if (checkWifiAccessPermissions()) 
		{
			wifiInfo = getWifiInfo();
			
			if (wifiInfo != null)
			{
				try {
	
				    macAddress = wifiInfo.getMacAddress();
				}
				catch (Exception e)
				{ 
					Log.e("Exception caught in getMacAddress module: " + e);
					e.printStackTrace();
				}	
			}
		}

		return macAddress;
	}

	/**
	 * Retrieves the wifi information object.  If no wifi information object can be 
	 * retrieved, then a null object is returned.
	 *
	 * @return The device's wifi information object or null
	 */
	public WifiInfo getWifiInfo() 
	{
		WifiInfo wifiInfo = null;
		Context advertiserContext =  AdvertiserSharedData.getContext();
		if (checkWifiAccessPermissions()) 
		{ 
			try 
			{
		    	ConnectivityManager conMgr = (ConnectivityManager)
		    		advertiserContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo nInfo = conMgr.getActiveNetworkInfo();

				if (nInfo.getType() == ConnectivityManager.TYPE_WIFI)
				{
					WifiManager wifiManager = (WifiManager)
						advertiserContext.getSystemService(Context.WIFI_SERVICE);
					
	        		if (wifiManager != null)
					{
	        			wifiInfo = wifiManager.getConnectionInfo();
	        		}
	        		else
	        		{
	        			Log.i("Wifi Connectivity Status: WIFI NOT PRESENT");
	        		}		
				}
			}
			catch (Exception e)
			{ 
				Log.e("Exception caught in getWifiInfo module: " + e);
			}	
		}

		return wifiInfo;
	}
	
	/**
	 * Use this method when you are done with this object.
	 * 
	 */
	public void release()
	{
		NetworkConnectionManager.instance = null;
		this.context = null;
	}
	
	// The instance of this class
	private static NetworkConnectionManager instance;
	
	private Context context;
}
