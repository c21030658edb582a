/*
 * Sends one request to the offers server off the UI thread and hands the raw response string to a
 * single completion listener. Subclasses build the uri and JSON body in their own doInBackground
 * and pass both to super.doInBackground. They then parse the result in onPostExecute before
 * calling super, so the listener fires last. Every failure comes back as null.
 */
package com.w3i.offerwall.task_;

import android.os.AsyncTask;

import com.google.gson.JsonParseException;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.offerwal.interfaces.OnTaskCompletedListener;
import com.w3i.offerwall.manager.OfferwallConnectionManager;
import com.w3i.offerwall.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;

/**
 * Base Class for all Async task operations.
 */
public class BaseAsyncTask extends AsyncTask<String, Integer, String>
{
	/**
	 * Zero means no session id was assigned; subclasses use this value only when SessionManager
	 * has no session, and treat zero or less as absent.
	 */
	private long 						sessionId = 0;
	private OnTaskCompletedListener 	listener = null;
	
	public enum STATUS
	{
		PENDING,
		RUNNING,
		STOPPED
	};

	@Override
	protected String doInBackground(String... params)
	{
		String response = null;
		
		do
		{
			// Exactly two arguments are expected, uri first and JSON body second; any other count
			// breaks out of the do/while(false) block with a null result.
			if (params.length != 2) 
			{
				Log.d("BaseAsyncTask: Inavalid Params");
				break;
			}
			
			final String uri 	 = params[0]; 
			final String jsonBody = params[1];
			
			if (!NetworkConnectionManager.getInstance().isConnected() || uri == null)	
			{
				break;
			}
			
			try 
			{
				// This is a substring test, so a uri with neither scheme anywhere in it sends
				// nothing and returns null.
				if (uri.contains("http://") || uri.contains("https://"))
				{
					Log.d("BaseAsyncTask request : "+ this.getClass().getName());
					response = OfferwallConnectionManager.getServerResponse(uri, jsonBody);
				}
			} 
			catch (UnknownHostException e)
			{
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			} 
			catch (ClientProtocolException e)
			{
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			} 
			catch (JsonParseException e) 
			{
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			}
			catch (IOException e) 
			{
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			}
			catch(Exception e)
			{
				Log.e("Exception caught in BaseAsyncTask in doInBackground:" + e);
				e.printStackTrace();
			}
			
		}while(false);
		
		
		return response;
	}
	
	/**
	 * Runs the completion path at once on the calling thread with a null response; a subclass's
	 * overriding onPostExecute runs too, setting its status to STOPPED.
	 */
	public void fail(){
		Log.d(getClass().getName() + ".fail()." );
		onPostExecute(null);
	}
	
	@Override
	protected void onPostExecute(String response){
		if (listener != null){
			listener.onTaskCompleted(response);
			// Clearing the listener makes it fire at most once per task, so fail() followed by a
			// normal completion notifies only once.
			listener = null;
		}
		
		Log.d("BaseAsyncTask response : "+ getClass().getName());
	}
	
	/**
	 * Gets the session id assigned to this task.
	 */
	protected long getSessionId(){
		return this.sessionId;
	}
	
	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
	
	public void setOnCompletionListener(OnTaskCompletedListener listener){
		this.listener = listener;
	}
}
