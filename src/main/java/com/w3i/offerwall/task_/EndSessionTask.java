package com.w3i.offerwall.task_;

import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;
import com.w3i.offerwall.util.Log;

/**
 * Task responsible for sending the end session request to the server.
 */
public class EndSessionTask extends BaseAsyncTask
{
	private static STATUS taskStatus = STATUS.STOPPED;
	
	public EndSessionTask(){
		taskStatus = STATUS.PENDING;
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		String response = null;
		String uri 		= null;

		taskStatus = STATUS.RUNNING;
		long sessionId = 0;
		
		if (SessionManager.hasSession()){
			sessionId = SessionManager.getSessionId();
		}else{
			sessionId = getSessionId();
		}
		
		if (sessionId <= 0){
			Log.d("EndSessionTask: There is no existing session. Halting EndSession.");
			return null;
		}
		
		PublisherJsonRequestManager requestManager = new PublisherJsonRequestManager();
		String endSessionRequestBody = requestManager.getEndSessionRequest(sessionId);
		
		// Kept for the next session request, which reports the previous session and its end.
		new SharedPreferenceManager().setPreviousSession(sessionId, "/Date(" + System.currentTimeMillis() + ")/");
		//Set session to null
		SessionManager.setSessionResponse(null);
		
		uri = "https://api.offers-service.example/PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put";
		Log.d("EndSessionRequest: " + endSessionRequestBody);

		response = super.doInBackground(uri, endSessionRequestBody);
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final String response)
	{
		Log.d("EndSessionResponse: " + response);
		taskStatus = STATUS.STOPPED;
		super.onPostExecute(response);
	}
	
	/**
	 * Gets status of this task.
	 */
	public static STATUS getTaskStatus(){
		return taskStatus;
	}
}//EndSessionTask
