/*
 * Requests a new session when none exists yet and stores a valid reply in SessionManager before
 * notifying the completion listener; the params passed to execute are ignored.
 */
package com.w3i.offerwall.task_;

import com.w3i.offerwall.business.SessionResponse;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.util.Log;

/**
 * Tasks responsible for sending the create session request to the server.
 */
public class CreateSessionTask extends BaseAsyncTask
{
	/**
	 * Static, so all instances share one status, and each constructor resets it to PENDING even if
	 * another instance is running.
	 */
	private static STATUS taskStatus = STATUS.STOPPED;
	public CreateSessionTask(){
		taskStatus = STATUS.PENDING;
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		taskStatus = STATUS.RUNNING;
		
		String uri = "https://api.offers-service.example/PublicServices/MobileTrackingApiRestV1.svc/Session/Get";
		String response = null;
		
		// check OfferWall for session
		if(SessionManager.hasSession()){
			return null;
		}
		
		PublisherJsonRequestManager requestManager = new PublisherJsonRequestManager();
		String createSessionRequest = requestManager.getCreateSessionRequest();

		Log.d("CreateSession request: " + createSessionRequest);
		response = super.doInBackground(uri, createSessionRequest);
		
		return response;
	}

	@Override
	protected void onPostExecute(final String response)
	{
		Log.d("CreateSession response:" + response);
		
		if (response != null)
		{	
			SessionResponse sessionResponse = JsonParserFactory.getCreateSessionResponse(response);
			
			// A reply is stored only if it parses and carries a session; otherwise the previous
			// session state stays as it was.
			if (sessionResponse != null && sessionResponse.getSession() != null)				
				SessionManager.setSessionResponse(sessionResponse);
		}//if
		
		Log.d("Get CreateSession request completed.");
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
