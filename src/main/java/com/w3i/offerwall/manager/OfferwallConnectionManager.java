/*
 * Sends JSON request bodies to the offer service with Apache HttpClient and returns the reply
 * text, and fires one-way GET callbacks. getServerResponse first rewrites the URL through
 * toServiceUrl, then builds a trust store and an SSL socket factory, registers both schemes on a
 * single-connection manager, posts the body and reads the reply only for status 200. Helper
 * failures are logged and turned into null, which getServerResponse converts into an SSLException
 * before any network work starts. Besides the HttpsURLConnection default hostname verifier, which
 * each post sets for the whole process, no state is kept between calls.
 */
package com.w3i.offerwall.manager;

import android.content.Context;

import com.w3i.offerwall.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHttpResponse;

public class OfferwallConnectionManager {

	/**
	 * System property naming a base URL (e.g. http://127.0.0.1:8080) that takes the place of the
	 * scheme and host of every request URL, so runs and tests can reach a local offer service.
	 */
	public static final String SERVICE_URL_PROPERTY = "w3i.serviceUrl";

	private static String toServiceUrl(String url) {
		String serviceUrl = System.getProperty(SERVICE_URL_PROPERTY);
		return serviceUrl == null ? url : url.replaceFirst("^https?://[^/]+", serviceUrl);
	}
	
	/**
	 * Creates an empty KeyStore of the platform default type by loading it with a null stream and
	 * a null password. Each checked exception is logged and printed. The result is null only when
	 * getInstance itself fails, and getServerResponse then aborts with an SSLException.
	 */
	private static KeyStore getDefaultKeyStore() {
		KeyStore trustStore = null;
		try {
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
		}catch(KeyStoreException kex){
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: "+kex);
			kex.printStackTrace();
		}catch(NoSuchAlgorithmException e){
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: "+e);
			e.printStackTrace();
		} catch (CertificateException e) {
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: "+e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: "+e);
			e.printStackTrace();
		}
		return trustStore;
	}

	/**
	 * Builds the Apache SSL socket factory used for the https scheme. Any of the four checked
	 * exceptions is logged and gives null, which getServerResponse turns into an SSLException.
	 */
	private static SSLSocketFactory getSSLSocketFactory(KeyStore keystore) {
		SSLSocketFactory socketFactory = null;
		try {
			socketFactory = new SSLSocketFactory((KeyStore) null);
		} catch (KeyManagementException e) {
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
			e.printStackTrace();
		} catch (KeyStoreException e) {
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			Log.e("Exception caught in OfferWallConnectionManager in getDefaultKeystore: " + e);
			e.printStackTrace();
		} 
		return socketFactory;
	}
	
	/**
	 * Same as the three-argument form with a null Context; the result and the exceptions are those
	 * of that method.
	 */
	public static String getServerResponse(String url, String requestBody) throws ClientProtocolException, IOException {
		return getServerResponse(null, url, requestBody);
	}
	
	/**
	 * Posts requestBody as a UTF-8 JSON body. Returns the body text only for status 200 and null
	 * for any other status. Transport and protocol errors are not caught here and reach the
	 * caller.
	 */
	public static String getServerResponse(Context context, String url, String requestBody) throws ClientProtocolException, IOException {

		// The rewrite comes before logging, so the logged URL is the one actually posted.
		url = toServiceUrl(url);
		Log.i("Request url :-" + url);
		Log.i("Request Body:-" + requestBody);

		String response = null;
		StringEntity entity = null;
		HttpPost httppost = null;
		BasicHttpResponse httpResponse = null;
		X509HostnameVerifier hostnameVerifier;
		InputStream is;
		
		// Trust material, socket factory and clients are built anew on every call; nothing is
		// cached between requests.
		KeyStore trustStore = getDefaultKeyStore();
		
		if (trustStore == null) {
			throw new SSLException(
					"Unable to access valid KeyStore. Aborting request.");
		}

		SSLSocketFactory socketFactory = getSSLSocketFactory(trustStore);
		
		if (socketFactory == null) {
			throw new SSLException(
					"Unable to initialize SocketFactory.  Aborting request.");
		}

		// The browser-compatible verifier lets a wildcard certificate name match hosts at any
		// subdomain depth.
		hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		SchemeRegistry schemeRegistry = new SchemeRegistry();

		DefaultHttpClient httpClient = new DefaultHttpClient();
		// This verifier also applies to the "https" scheme registered below, which uses the same
		// socketFactory.
		socketFactory.setHostnameVerifier(hostnameVerifier);
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", socketFactory,443));
		// Holds a single connection for this one request. It is shut down on both the 200 and the
		// non-200 path below, so the client built on it is not reused after this method returns.
		SingleClientConnManager mgr = new SingleClientConnManager(httpClient.getParams(), schemeRegistry);
		// Sets the default verifier for every HttpsURLConnection created later in the process, not
		// only for this request.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		// The first client only supplies default parameters; this client sends the request and is
		// bound to the manager holding the registered schemes.
		HttpClient httpclient = new DefaultHttpClient(mgr, httpClient.getParams());
		httppost = new HttpPost(url);
	
		try{
			entity = new StringEntity(requestBody, "UTF-8");
		}catch(UnsupportedEncodingException e){
			Log.e("Exception caught in OfferWallConnectionManager in getServerResponse: " + e);
			e.printStackTrace();
		}
		
		httppost.setHeader("Content-Type", "application/json");
		httppost.setHeader("Accept", "application/json");
		
		httppost.setEntity(entity);


		// execute blocks until the status line and headers arrive; ClientProtocolException and
		// IOException from it propagate to the caller.
		httpResponse = (BasicHttpResponse) httpclient.execute(httppost);
		
		Log.i("httpResponse Status Code= "+ httpResponse.getStatusLine().getStatusCode());
		
		// Any status other than 200, including other 2xx codes, skips the body and returns null.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			is = httpResponse.getEntity().getContent();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buff = new byte[512];
			int bytesRead;
			// Copies the body in 512-byte chunks until read reports end of stream, then decodes it
			// as UTF-8 at once, so no character is split between chunks.
			while((bytesRead=is.read(buff, 0, buff.length))>0){
				body.write(buff, 0, bytesRead);
			}
			// The whole body is already in memory, so shutting the connection down here loses no
			// data.
			mgr.shutdown();
			response = body.toString("UTF-8");
			Log.i("Response:-" + response);
			return response;
		}

		// response is still null on this path.
		mgr.shutdown();
		return response;
	}
	
	/**
	 * Fire an HTTP GET request to the server
	 *
	 * @param url the server callback address
	 */
	public static void httpGetAction( String url)
	{

		// A null URL is only logged, and no request is made.
		if( url == null ) 
		{  
			Log.d( "OfferwallConnectionManager.httpGetAction(String URL) -> Invalid URL");
		}
		else
		{
			// The response is neither checked nor read, so the call only signals the server.
			// Unlike getServerResponse, the URL is not passed through toServiceUrl, and the
			// client's default scheme registry is used.
			try
			{        	
				DefaultHttpClient httpClient = new DefaultHttpClient(); 
				// new URI rejects a malformed string with URISyntaxException, which is logged at
				// debug level like the other failures and ends the call quietly.
				HttpGet httpGet = new HttpGet( new URI( url ) );
				httpClient.execute(httpGet);
			}
			catch ( ClientProtocolException e )
			{
				Log.d( "OfferwallConnectionManager: cought an exception while executing http GET "+e.getMessage());
			}
			catch ( URISyntaxException e )
			{
				Log.d( "OfferwallConnectionManager: cought an exception while executing http GET "+e.getMessage());
			}
			catch( IOException e )
			{
				Log.d( "OfferwallConnectionManager: cought an exception while executing http GET "+e.getMessage());
			}
		}
	}

}
