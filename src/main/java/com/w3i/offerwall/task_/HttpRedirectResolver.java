package com.w3i.offerwall.task_;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.w3i.offerwal.interfaces.OnTaskCompletedListener;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * An AsyncTask for resolving http redirects from a uri. Redirects are resolved
 * by doing a HEAD request to the server using the Apache HttpClient, at most MAX_REDIRECTS times.
 * A relative location is resolved against the uri that gave it. The task returns the last valid
 * redirect uri if one exists.
 */
public class HttpRedirectResolver extends AsyncTask<Uri, Integer, Uri> {

	private static final String 	TAG = "HttpRedirectResolver";

	public static final int 		RTSP_PORT = 554;

	public static final String 		LOCATION_HEADER = "location";

	public static final String 		USER_AGENT_HEADER = "User-Agent";

	public static final String 		RTSP_PROTOCOL = "rtsp";

	public static final int 		MAX_REDIRECTS = 20;

	private OnTaskCompletedListener taskCompletedListener = null;
	
	private final DefaultHttpClient client;
	
	private final String userAgent;

	public HttpRedirectResolver(OnTaskCompletedListener taskCompletedListener){
		this(null, taskCompletedListener);
	}
	
	/**
	 * Creates a new resolver that will optionally send the given user agent string when resolving url redirects.
	 * 
	 * @param userAgent the user agent string to send to the servers when resolving redirect urls. May be null.
	 */
	public HttpRedirectResolver(String userAgent, OnTaskCompletedListener listener) {
		Log.d(TAG, "setting user agent for redirect resolver to " + userAgent);
		this.userAgent = userAgent;
		
		this.taskCompletedListener = listener;
		
		client = new DefaultHttpClient();

		Scheme rtspScheme = new Scheme(RTSP_PROTOCOL, new PlainSocketFactory(),  RTSP_PORT);
		client.getConnectionManager().getSchemeRegistry().register(rtspScheme);
	}

	@Override
	protected Uri doInBackground(Uri... uris) {
		Uri resolvedUrl = null;
		
		//if no uris are provided, just return null
		if (uris.length == 0) {
			return null;
		} 
		
		//only one uri can be provided
		if (uris.length > 1) {
			throw new IllegalStateException("only one uri can be processed at a time");	
		}

		Uri redirectUri = uris[0];
		Log.d(TAG, "resolving uri: " + redirectUri);
		resolvedUrl = redirectUri;
		int redirects = 0;
		
		while (redirectUri != null && redirects++ < MAX_REDIRECTS) {
			if (isCancelled())
				return null;

			try {
				redirectUri = getRedirectLocation(redirectUri);
			} catch (Exception e) {
				Log.e(TAG, "could not get redirect for uri: " + redirectUri, e);
				return null;
			}
			
			if (redirectUri != null) {
				Log.d(TAG, "found redirect: " + redirectUri);
				resolvedUrl = redirectUri;
			}
		}
		
		if (isCancelled())
			return null;

		return resolvedUrl;
	}
	
	@Override
	protected void onPostExecute(Uri uri){
		if (taskCompletedListener != null){
			taskCompletedListener.onTaskCompleted(uri != null ? uri.toString() : null);
		}
		
		super.onPostExecute(uri);
		
	}
	private Uri getRedirectLocation(Uri uri) throws URISyntaxException, IOException {
		Uri location = null;
		//use httpclient to resolve redirect urls
		if (!uri.getScheme().equals(RTSP_PROTOCOL)) {
			HttpHead method = new HttpHead(uri.toString());

			//set user agent if defined
			if (userAgent != null) {
				method.setHeader(USER_AGENT_HEADER, userAgent);
			}

			HttpClientParams.setRedirecting(method.getParams(), false);
			HttpResponse response = client.execute(method);
			Header locationHeader = response.getFirstHeader(LOCATION_HEADER);
			if (locationHeader != null) {
				location = Uri.parse(new URI(uri.toString()).resolve(locationHeader.getValue()).toString());
			}
		}
		
		return location;
	}
}
