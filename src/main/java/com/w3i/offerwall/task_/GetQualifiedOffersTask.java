/*
 * Requests qualified offers for the current session using the given download parameters, then
 * reports the outcome through a ProcessCompleteListener. A reply that parses has its offers added
 * to OfferManager and its total count stored as the maximum available. The first offer's
 * currencies are recorded as the selectable currencies. The base class's completion listener is
 * notified after all of this.
 */
package com.w3i.offerwall.task_;

import com.w3i.offerwall.business.GetQualifiedOffersResponse;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.ItemManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.task.ProcessCompleteListener;
import com.w3i.offerwall.util.Log;

import java.util.List;

/**
 * Task responsible for sending the get offer request to the server.
 */
public class GetQualifiedOffersTask extends BaseAsyncTask {

	private static STATUS	taskStatus = STATUS.STOPPED;
	private OfferDownloadParams offerDownloadParams = null;
	/**
	 * Distinct from the completion listener kept in BaseAsyncTask; both can be set, and
	 * super.onPostExecute notifies only that one.
	 */
	private ProcessCompleteListener listener;

	public GetQualifiedOffersTask(final OfferDownloadParams offerDownloadParams, final ProcessCompleteListener listener){
		this.listener = listener;
		this.offerDownloadParams = offerDownloadParams;
		taskStatus = STATUS.PENDING;
	}

	@Override
	protected String doInBackground(String... params){

		String response = null;
		String uri = "https://api.offers-service.example/PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get";

		taskStatus = STATUS.RUNNING;
		long sessionId = 0;

		if (SessionManager.hasSession()){
			sessionId = SessionManager.getSessionId();
		}else{
			sessionId = getSessionId();
		}
		
		// Zero or less means no session, so no request is sent and onPostExecute reports
		// onFailure.
		if(sessionId <= 0){
			Log.d("GetQualifiedOffersTask: No existing session! Halting...");
			return null;
		}
		
		String getQualifiedOffersRequestBody = PublisherJsonRequestManager.getQualifiedOffersRequest(offerDownloadParams, sessionId);

		Log.d("GetQualifiedOffers request: " + getQualifiedOffersRequestBody);

		response = super.doInBackground(uri, getQualifiedOffersRequestBody);

		return response;
	}

	@Override
	protected void onPostExecute(final String response){

		Log.d("GetQualifiedOffer Response: " + response);

		// Offers are parsed and stored only when this listener is set; without it the reply is
		// dropped and only the base listener hears of it.
		if (listener != null){
			if (response == null){
				//signal offer failure
				listener.onFailure();
				Log.d("GetQualifiedOffersTask: Could not get server response.");
			}else{
	
				final GetQualifiedOffersResponse getQualifiedOffersResponse = JsonParserFactory.getQualifiedOffers(response);
				processQualifiedOffersResponse(getQualifiedOffersResponse);
	
				if (getQualifiedOffersResponse != null){
					// Success needs at least one offer, so a reply that parses with an empty or
					// missing list still reports onFailure.
					if (getQualifiedOffersResponse.getOffers() != null && getQualifiedOffersResponse.getOffers().size() > 0){
						//signal offer success
						listener.onSuccess();
					}else{
						//signal offer failure
						listener.onFailure();
					}
				}//if
				else{
					//signal failure
					listener.onFailure();
				}
			}//else
		}//if

		taskStatus = STATUS.STOPPED;
		super.onPostExecute(response);
	}

	private void processQualifiedOffersResponse(GetQualifiedOffersResponse getQualifiedOffersResponse)
	{
		Log.d("In GetQualifiedOffersTask.getQualifiedOfferData");
		
		if (getQualifiedOffersResponse != null && getQualifiedOffersResponse.getOffers() != null)
		{
			for (OfferBasic offer : getQualifiedOffersResponse.getOffers()){
				Log.d("OfferWallActivity: Offer:" + offer.getDisplayName());			
			}
			
			DialogManager.getInstance().showMessagesDialog(null, 
					getQualifiedOffersResponse.getMessages(), 
					getQualifiedOffersResponse.getViolations()
			);

			ItemManager<OfferBasic> itemManager = OfferManager.getInstance();

			// The total arrives as a string and must be a decimal integer; for example "45" sets
			// 45 available even if this reply holds only 20 offers.
			int maxItems = Integer.parseInt(getQualifiedOffersResponse.getTotalOfferCount());

			itemManager.setMaxItemsAvailable(maxItems);

			for(OfferBasic item : getQualifiedOffersResponse.getOffers()){
				itemManager.add(item);
			}//for

			/* Take the list of currencies from the first offer. */
			if (getQualifiedOffersResponse.getOffers().size() > 0)
			{	
				// Only the first offer's currencies are recorded; currencies on later offers are
				// not merged in.
				final List<PublisherCurrency> currencies = getQualifiedOffersResponse.getOffers().get(0).getPublisherCurrencies();
				SelectedCurrencyManager.getInstance().setCurrencies(currencies);

				for(PublisherCurrency currency : currencies){
					Log.d("Currency: "+ currency.getDisplayName());
				}
			}//if
			else
				Log.e("No publisher currencies found.");

		}//if
	}//processQualifiedOffersResponse
	
	/**
	 * Gets status of this task.
	 */
	public static STATUS getTaskStatus(){
		return taskStatus;
	}

}//GetQualifiedOffers
