/*
 * Requests the device's offer history page described by HistoryManager's download parameters and
 * adds each returned entry to the same HistoryManager. It also records the total count the server
 * reports. Parsing failures are caught and logged, so a bad reply leaves the manager as it was
 * apart from entries already added. The status is static and shared by all instances.
 */
package com.w3i.offerwall.task_;

import com.w3i.offerwall.business.DeviceHistoryResponse;
import com.w3i.offerwall.business.OfferHistory;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.util.Log;

/**
 * offer wall task responsible for sending the history request to the server and processing the result
 */
public class GetHistoryTask extends BaseAsyncTask{
	
	private static STATUS taskStatus = STATUS.STOPPED;
	
	public GetHistoryTask(){
		taskStatus = STATUS.PENDING;
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params){

		String response     	= null;
		String uri 				= "https://api.offers-service.example/PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get";	

		taskStatus = STATUS.RUNNING;
		long sessionId = 0;
		
		if (SessionManager.hasSession()){
			sessionId = SessionManager.getSessionId();
		}else{
			sessionId = getSessionId();
		}
		
		if(sessionId <= 0){
			Log.d("GetHistoryTask: No existing session! Halting...");
			return null;
		}
		
		// The request parameters and the results both live in the shared HistoryManager, so each
		// request works from the manager's current state.
		HistoryDownloadParams historyDownloadParams = HistoryManager.getInstance().getDownloadParams();
		
		response = super.doInBackground(uri, 
				PublisherJsonRequestManager.getHistoryBody(historyDownloadParams,sessionId));

		return response;
	}
	
	@Override
	protected void onPostExecute(final String response)
	{
		Log.d("GetHistoryTask response: " + response);
		
		if(response != null){
			final HistoryManager historyManager = HistoryManager.getInstance();
			try{
				DeviceHistoryResponse historyResponse = JsonParserFactory.getDeviceHistory(response);
				// A null parse result or null history list throws inside the try; the catch below
				// absorbs it, and the max count is then not updated.
				for(OfferHistory history : historyResponse.getOfferHistories()){
					historyManager.add(history);
				}
				
				// Set only after every entry has been added, so a failure part way through leaves
				// the old total in place.
				historyManager.setMaxItemsAvailable(historyResponse.getTotalOfferCount());
			} catch (ClassCastException e){
				Log.e("Exception caught in Reward HistroyActivity:" + e);
				e.printStackTrace();
			} catch (Exception e){
				Log.e("Exception caught in Reward HistroyActivity:" + e);
				e.printStackTrace();
			}
		}//if
		
		taskStatus = STATUS.STOPPED;
		super.onPostExecute(response);
	}//onPostExecute
	
	/**
	 * Gets status of this task.
	 */
	public static STATUS getTaskStatus(){
		return taskStatus;
	}
}//GetHistoryTask
