/*
 * Fetches the featured offer for the current session and, if one comes back, shows it in a
 * two-button dialog on the given activity. The offer's publisher currencies are recorded first.
 * Choosing "Get It Now" either opens the offer description activity with the offer selected or
 * records an offer click directly. The choice depends on whether the offer has a conversion action
 * message. The task status is static and shared with any other instance.
 */
package com.w3i.offerwall.task_;

import android.app.Activity;

import com.w3i.offerwall.business.GetFeaturedOfferResponse;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.AsyncTaskManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.ui.CustomAlertDialog;
import com.w3i.offerwall.util.Log;

/**
 * Offer wall task responsible for sending the featured request to the server.
 */
public class GetFeaturedOfferTask extends BaseAsyncTask {

	/**
	 * Used for the message and offer dialogs and for starting the description activity; either
	 * dialog button sets it to null afterwards.
	 */
	private Activity 					parentActivity;
	private static STATUS 				taskStatus = STATUS.STOPPED;
	
	public GetFeaturedOfferTask(final Activity parentActivity){
		this.parentActivity = parentActivity;
		taskStatus = STATUS.PENDING;
	}//GetFeaturedOfferTask

	@Override
	protected String doInBackground(String... params){
		String response = null;
		taskStatus = STATUS.RUNNING;
		
		long sessionId = 0;
		
		if (SessionManager.hasSession()){
			sessionId = SessionManager.getSessionId();
		}else{
			sessionId = getSessionId();
		}
		
		// Zero or less means no session; null reaches onPostExecute, which then shows nothing.
		if (sessionId <= 0){
			Log.d("GetFeatureOffer: No existing session! Halting...");
			return null;
		}
		
		final String uri = "https://api.offers-service.example/PublicServices/AfppApiRestV1.svc/Offer/Featured/Get";
		String getFeaturedOfferBody = PublisherJsonRequestManager.getFeaturedOfferRequest(sessionId);
		
		Log.d("GetFeaturedOffer request: " + getFeaturedOfferBody);
		
		response = super.doInBackground(uri, getFeaturedOfferBody);
		
		return response;
	}//onDoInBackground

	@Override
	protected void onPostExecute(final String response)
	{
		Log.d("GetFeaturedOffer response: " + response);

		if (response != null)
		{
			final GetFeaturedOfferResponse getFeaturedOfferResponse = JsonParserFactory.getFeaturedOffer(response);
			processGetFeaturedOfferCompleted(getFeaturedOfferResponse);
		}
		
		// Set before the user answers the dialog, so the status reads STOPPED while the featured
		// offer dialog may still be open.
		taskStatus = STATUS.STOPPED;
		super.onPostExecute(response);

	}//onPostExecute
	
	private void processGetFeaturedOfferCompleted(final GetFeaturedOfferResponse response)
	{
		if(response == null)
		{
			Log.e("GetFeaturedOfferResponse cannot be null.");
			return;
		}

		final OfferFull featuredData = response.getOfferFull();
	
		// Messages and violations are shown before the offer is checked, so they appear even when
		// the reply holds no offer.
		DialogManager.getInstance().showMessagesDialog(parentActivity, response.getMessages(), response.getViolations());
		
		if(featuredData == null)
		{
			Log.e("No featured offer data to display!");
		}
		else
		{
			//Record what offer currencies are available for this offer
			SelectedCurrencyManager.getInstance().setCurrencies(featuredData.getPublisherCurrencies());
	
			new CustomAlertDialog(parentActivity, response.getMessageBoxTitle(), response.getMessageBoxDescription(), "Cancel", "Get It Now", null,
					new CustomAlertDialog.ReadyListener()
					{
						@Override
						public void onPositiveButtonClick()
						{
							// Either branch records the offer with a shared manager; only offers
							// with a conversion action message go through the description
							// activity.
							if(featuredData.getFullConversionActionMessage() != null)
							{
								//save the selected offer for the description activity
								final OfferManager offerManager = OfferManager.getInstance();
								offerManager.setSelectedOffer(featuredData);
								final ActivityManager activityManager = new ActivityManager();
								activityManager.startOfferDescriptionActivity(parentActivity);
							}//if
							else
							{
								//otherwise just save the offer click
								AsyncTaskManager.getInstance().saveOfferClick(featuredData);
							}//else
							
							// Once a button is pressed, the task no longer refers to the activity,
							// so this dialog listener should not be run twice.
							parentActivity = null;
						}//onPositiveButtonClick
				
						@Override
						public void onNegativeButtonClick()
						{
							parentActivity = null;
						}//onNegativeButtonClick
					}
			);//new CustomAlertDialog
		}//else
	}//processGetFeaturedOfferCompleted
	
	/**
	 * Gets status of this task.
	 */
	public static STATUS getTaskStatus(){
		return taskStatus;
	}
}//GetFeaturedOfferTask
