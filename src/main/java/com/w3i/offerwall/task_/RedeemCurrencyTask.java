/*
 * Redeems the device's currency balance on a background thread. doInBackground finds a session id
 * in SessionManager or falls back to getSessionId(), builds a redeem request body from the
 * GetDeviceBalance given through setDeviceBalance, and passes it with the redeem endpoint URL to
 * the base class's doInBackground. onPostExecute parses the reply, shows its messages and
 * violations, and calls the listener with the balances. setDeviceBalance must be called before the
 * task runs, or it halts with a null result.
 */
package com.w3i.offerwall.task_;

import android.content.Context;

import com.w3i.offerwall.W3iCurrencyListener;
import com.w3i.offerwall.W3iCurrencyListenerV2;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalance;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponse;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.MessageManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.util.Log;

public class RedeemCurrencyTask extends BaseAsyncTask {
	/**
	 * Static, so every instance shares it: it moves to PENDING on construction, RUNNING in
	 * doInBackground and STOPPED after onPostExecute, and getTaskStatus reads it without an
	 * instance.
	 */
	private static STATUS taskStatus = STATUS.STOPPED;
	/**
	 * A null value makes doInBackground return null; onPostExecute also reads its balances for the
	 * listener callback.
	 */
	private GetDeviceBalance getDeviceBalance = null;
	private Context context = null;
	private W3iListener currencyListener = null;

	public RedeemCurrencyTask(Context context, W3iListener listener) {
		this.context = context;
		taskStatus = STATUS.PENDING;
		currencyListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		taskStatus = STATUS.RUNNING;

		long sessionId;
		if (SessionManager.hasSession()) {
			sessionId = SessionManager.getSessionId();
		} else {
			sessionId = getSessionId();
		}
		// A zero or negative id counts as no session; returning null makes onPostExecute skip all
		// response handling.
		if (sessionId <= 0) {
			Log.d("RedeemCurrencyTask: No existing session! Halting...");
			return result;
		}

		if (getDeviceBalance == null) {
			Log.d("RedeemCurrencyTask: GetDeviceBalance is null. Halting...");
			return result;
		}

		PublisherJsonRequestManager requestManager = new PublisherJsonRequestManager();
		String body = requestManager.getRedeemCurrencyRequest(
				getDeviceBalance, sessionId);

		Log.d("Request: " + body);
		result = super.doInBackground(
				"https://api.offerwall.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put", body);

		return result;
	}

	/**
	 * After the service call has completed, this method will invoke the
	 * registered listener.
	 */
	@Override
	protected void onPostExecute(String result) {
		// A null result skips parsing and the listener but still falls through to the cleanup
		// below.
		if (result != null) {
			Log.d("RedeemBalance request completed.");
			Log.d("Response: " + result);

			RedeemDeviceBalanceResponse response = JsonParserFactory.getRedeemDeviceBalance(result);
			if (response != null) {
				DialogManager.getInstance().showMessagesDialog(
						context, response.getMessages(), response.getViolations());

				Log.d("RedeemCurrency:ProcessCompleteListener: in onComplete().");
				MessageManager.showMessages(context, null);
				MessageManager.getInstance().clear();

				Log.d("RedeemCurrencyTask listener is "
								+ currencyListener.getClass());

				// W3iCurrencyListener is checked first, so a listener implementing both interfaces
				// gets only the call without the receipt id; a listener of neither type is not
				// called.
				if (currencyListener instanceof W3iCurrencyListener) {
					((W3iCurrencyListener) currencyListener)
							.onRedeem(getDeviceBalance.getBalances());
				} else if (currencyListener instanceof W3iCurrencyListenerV2) {
					((W3iCurrencyListenerV2) currencyListener).onRedeem(
							response.getReceiptId(), getDeviceBalance.getBalances());
				}
			}
		}
		// Drops the Context and balance references once the task is done and resets the shared
		// status.
		context = null;
		getDeviceBalance = null;
		taskStatus = STATUS.STOPPED;
		super.onPostExecute(result);
	}

	void setDeviceBalance(GetDeviceBalance deviceBalance) {
		getDeviceBalance = deviceBalance;
	}

	public static STATUS getTaskStatus() {
		return taskStatus;
	}
}
