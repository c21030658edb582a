/*
 * Fetches the device's available balance for the current session, shows any server messages, saves
 * the raw reply, and then starts a RedeemCurrencyTask with the parsed balance. The context and
 * currency listener given to the constructor are passed on to that redeem task. The context is
 * dropped once the task completes.
 */
package com.w3i.offerwall.task_;

import android.content.Context;

import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.business.GetDeviceBalance;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.util.Log;

/**
 * Task responsible for sending the device balance request to the server
 * and starting the redeem task for the result.
 */
public class GetDeviceBalanceTask extends BaseAsyncTask
{
	private Context       		context = null;
	private W3iListener 		currencyListener = null;
	
	private static STATUS taskStatus = STATUS.STOPPED;

	public GetDeviceBalanceTask(final Context context, final W3iListener currencyListener)
	{
		this.context 			= context;
		taskStatus = STATUS.PENDING;
		this.currencyListener	= currencyListener;
	}

	@Override
	protected String doInBackground(String... params)
	{
		taskStatus = STATUS.RUNNING;
		
		long sessionId = 0;
        String response = null;
		
		// The session from SessionManager takes precedence; the id set on this task is only a
		// fallback.
		if (SessionManager.hasSession()){
			sessionId = SessionManager.getSessionId();
		}else{
			sessionId = getSessionId();
		}
		
		// Zero or less means no session, so no request is made and onPostExecute receives null,
		// starting no redeem task.
		if (sessionId <= 0){
			Log.d("GetDeviceBalance: No existing session! Halintg...");
			return null;
		}else{
			// Saved on the task so onPostExecute can give the redeem task the same id that was
			// used for this request.
			setSessionId(sessionId);
		}
		
		final String uri = "https://api.offers-service.example/PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get";
		
		final String jsonBody = PublisherJsonRequestManager.getAvailableDeviceBalanceRequest(sessionId);
		
		Log.d("GetDeviceBalance request: " + jsonBody);
		
		response = super.doInBackground(uri, jsonBody);

		return response;
	}


	@Override
	protected void onPostExecute(final String response){

		Log.d("GetDeviceBalance response: " + response);

		if (response != null){

			final GetDeviceBalance getDeviceBalance = JsonParserFactory.getAvailableDeviceBalance(response);
			
			// Redemption starts only for a reply that parses; an unparseable body is neither saved
			// nor redeemed.
			if(getDeviceBalance != null){
				DialogManager.getInstance().showMessagesDialog(context, getDeviceBalance.getMessages(), getDeviceBalance.getViolations());
				
				// Kept so the next balance request can report this balance's time.
				new SharedPreferenceManager().setAvailableBalanceResponse(response);
				final RedeemCurrencyTask redeemBalanceTask = new RedeemCurrencyTask(context, currencyListener);
				redeemBalanceTask.setDeviceBalance(getDeviceBalance);
				redeemBalanceTask.setSessionId(getSessionId());
				redeemBalanceTask.execute();
			}//if

		}//if

		// Cleared after use so the finished task no longer holds the context; a second
		// onPostExecute call would pass null to the dialog manager.
		context = null;
		
		taskStatus = STATUS.STOPPED;
		super.onPostExecute(response);
	}
	
	/**
	 * Gets status of this task.
	 */
	public static STATUS getTaskStatus(){
		return taskStatus;
	}
}
