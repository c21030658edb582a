package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.GetDeviceBalance;
import com.w3i.offerwall.util.Log;

/**This Class is responsible for managing the GetDeviceBalance object.
 * 
 * 
 */
public class CurrencyRedemptionManager {

	/** The instance of the GetDeviceBalance Class. */
	private  GetDeviceBalance  deviceBalance =null;
	private SharedPreferenceManager spm = new SharedPreferenceManager();
	/**
	 * Sets the GetDeviceBalance Object.
	 *
	 * @param deviceBalance the new GetDeviceBalance Object
	 */

	public void setDeviceBalance(GetDeviceBalance deviceBalance) {
		this.deviceBalance = deviceBalance;
	}

	/**
	 * Gets the GetDeviceBalance Object.
	 *
	 * @return the GetDeviceBalance Object, or null if none was set
	 */
	public GetDeviceBalance getDeviceBalance() {
		return deviceBalance;
	}

	/**
	 * Re-reads and re-parses the stored response on every call. Returns null when nothing is
	 * stored or parsing yields nothing.
	 */
	public GetDeviceBalance getDeviceBalanceObject() {
		GetDeviceBalance balance = null;
		String response =spm.getAvailableBalanceResponse();
		Log.d("Stored Response: " + response);
		if (response != null) {
			balance = JsonParserFactory.getAvailableDeviceBalance(response);
		}
		return balance;
	}

	public String getBalanceDateTime() {
		// The in-memory object wins. The stored response is the fallback, and the result is null
		// when neither exists.
		GetDeviceBalance balance =getDeviceBalance();
		if (balance == null) {
			balance =getDeviceBalanceObject();
		}
		if (balance != null) {
			return balance.getBalanceDateTime();
		}
		return null;
	}

	public boolean hasStoredDeviceBalance() {
		// Checks only the stored response and ignores any in-memory object.
		return getDeviceBalanceObject() != null;
	}
	
	public void clearStoredDeviceBalance() {
		spm.clearStoredDeviceBalance();
	}
}
