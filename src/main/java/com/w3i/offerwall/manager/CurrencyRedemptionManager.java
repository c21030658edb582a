package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.GetDeviceBalance;
import com.w3i.offerwall.util.Log;

/**This Class is responsible for managing the GetDeviceBalance object.
 * 
 * 
 */
public class CurrencyRedemptionManager {

	/** The instance of the GetDeviceBalance Class. */
	private  GetDeviceBalance  getDeviceBalance =null;
	private SharedPreferenceManager spm = new SharedPreferenceManager();
	/**
	 * Sets the GetDeviceBalance Object.
	 *
	 * @param getDeviceBalance the new GetDeviceBalance Object
	 */

	public void setDeviceBalance(GetDeviceBalance getDeviceBalance) {
		this.getDeviceBalance = getDeviceBalance;
	}

	/**
	 * Gets the GetDeviceBalance Object.
	 *
	 * @return the GetDeviceBalance Object, or null if none was set
	 */
	public GetDeviceBalance getDeviceBalance() {
		return getDeviceBalance;
	}

	/**
	 * Re-reads and re-parses the stored response on every call. Returns null when nothing is
	 * stored or parsing yields nothing.
	 */
	public GetDeviceBalance getDeviceBalanceObject() {
		GetDeviceBalance gdb = null;
		String response =spm.getAvailableBalanceResponse();
		Log.d("Stored Response: " + response);
		if (response != null) {
			gdb = JsonParserFactory.getAvailableDeviceBalance(response);
		}
		return gdb;
	}

	public String getBalanceDateTime() {
		// The in-memory object wins. The stored response is the fallback, and the result is null
		// when neither exists.
		GetDeviceBalance gbd =getDeviceBalance();
		if (gbd == null) {
			gbd =getDeviceBalanceObject();
		}
		if (gbd != null) {
			return gbd.getBalanceDateTime();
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
