package com.evdatec.boh;

import android.app.Activity;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdatec.mercury.Mercury;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Shows the forum in a WebView with a done button beneath it, laid over the primary activity. The
 * class is also the WebView's client and the button's click listener. Call init before
 * setVisibility, requestFocus, setDoneButtonTitle or login, because those methods use the views
 * that init creates.
 */
public class ForumWebViewClient extends WebViewClient implements View.OnClickListener {
	private static final String kDefaultBaseUrl = "https://forum.example/boh_forum";
	
	/**
	 * Any cookie whose name starts with this prefix is copied into the WebView's Cookie header.
	 * The user and session cookies are looked up by their exact names.
	 */
	private static final String kCookieNamePrefix = "phpbb3_evdatec";
	private static final String kCookieNameUser = kCookieNamePrefix + "_u";
	private static final String kCookieNameSession = kCookieNamePrefix + "_sid";
	
	private static final int kLayoutBackgroundColor = 0xFF444444;
	
	/**
	 * This is the user cookie value for a guest. Any other value, including a missing cookie
	 * (null), causes a logout before the login.
	 */
	private static final String kAnonymousUserId = "1";
	
	enum ClientState {
		Init,
		Prefetch,
		Logout,
		Login,
		Ready
	}
	
    private ClientState m_state = ClientState.Init;

    private LinearLayout m_layoutView = null;
    private WebView m_webView = null;
    private Button m_dismissButton = null;

    private CookieSyncManager m_cookieSyncManager = null;
    
    private String m_baseUrl = kDefaultBaseUrl;
    
    public void setVisibility(int visibility) {
		m_layoutView.setVisibility(visibility);
	}

	public final boolean requestFocus() {
		return m_webView.requestFocus();
	}
  
	/**
	 * Returns true when the forum is visible and the press was used, either to go back in history
	 * or, if there is no history, to hide the forum. Returns false before init or while the forum
	 * is hidden, so the caller handles the press.
	 */
	public final boolean onBackPressed() {
		boolean handled = false;
		
		if (m_layoutView != null && m_layoutView.getVisibility() == View.VISIBLE) {
			if (m_webView.canGoBack()) {
				m_webView.goBack();
			}
			else {
				setVisibility(View.GONE);
			}
			
			handled = true;
		}
		
		return handled;
	}
	
	public void init(String baseUrl, String doneButtonTitle) {
		m_state = ClientState.Init;
		
		m_baseUrl = baseUrl;
		
        // Create a layout, add a WebView and a Button to it
        Activity activity = Mercury.getPrimaryActivity();
        m_layoutView = new LinearLayout(activity);
        m_layoutView.setOrientation(LinearLayout.VERTICAL);
        m_layoutView.setBackgroundColor(kLayoutBackgroundColor);
        m_layoutView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Create a forum web view
        m_webView = new WebView(activity);
        m_webView.setWebViewClient(this);

        // Enable JavaScript and zoom controls
        WebSettings webSettings = m_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        // Add the web view
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT,
                1);
        // With weight 1 the web view takes all the height the weight-0 button leaves.
        m_layoutView.addView(m_webView, webViewParams);

        // Now add the "done" button below the web view
        m_dismissButton = new Button(activity);
        m_dismissButton.setText(doneButtonTitle);
        m_dismissButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0);
        m_layoutView.addView(m_dismissButton, buttonParams);

        // Add the layout above the content view
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        activity.addContentView(m_layoutView, layoutParams);
        
        // Start up the cookie sync manager
        m_cookieSyncManager = CookieSyncManager.createInstance(m_webView.getContext());
	}

	public void setDoneButtonTitle(String doneButtonTitle) {
		m_dismissButton.setText(doneButtonTitle);
	}
	
	/**
	 * Returns at once and the work runs on a background task. If email or password is null, no
	 * login post is sent, so the forum opens as a guest after any logout.
	 */
	public void login(String email, String password) {
		//
		// 1. Use async task to:
		//	A. Visit index page
		//  B. Get sid and user cookie values from the cookies
		//  C. If user cookie not anonymous, post to logout page
		//  D. If user/pass given, post to login page with username, password, and sid
		//  E. Generate cookie string from session values
		//
		// 2. When async task completes, open main page and load cookie string as custom header
		//
		
		// Perform auth check async
		new ForumAuthenticationTask().execute(email, password);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the link here and returning true keeps all navigation inside this web view.
        view.loadUrl(url);
        
        return true;
    }

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public void onClick(View v) {
		if(v == m_dismissButton) {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Hide the forum if there's a certificate problem
		handler.cancel();
		setVisibility(View.GONE);
	}
	
	/**
	 * Sets the Ready state, empties the WebView cookie jar, and then sends the forum cookies only
	 * as a header on this first request.
	 */
	private void openUrlInWebView(String url, String cookieString) {
		// Set state to ready
		m_state = ClientState.Ready;
	
		// Removing all cookies drops any earlier session, so the Cookie header is the only session
		// source. This is called from onPostExecute, so the 500 ms sleep below blocks the UI
		// thread.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeAllCookie();
		m_cookieSyncManager.sync();
		
		// Epic 500ms hack
		SystemClock.sleep(500);
		
		HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
		// cookieString is null if the auth task failed before it built the string. The index page
		// then loads with no Cookie header.
		if(cookieString != null) {
			additionalHttpHeaders.put("Cookie", cookieString);
		}
		
		m_webView.loadUrl(url, additionalHttpHeaders);
    }
	
	/**
	 * Runs the index fetch, logout and login on one DefaultHttpClient, so cookies set by each step
	 * carry into the next. Returns the Cookie header string, or null.
	 */
	private class ForumAuthenticationTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPostExecute(final String cookieString) {
			// Load the index page for the cookies we just generated
			openUrlInWebView(m_baseUrl + "/index.php", cookieString);
			
			super.onPostExecute(cookieString);
		}
		
		@Override
		protected void onPreExecute() {
			// Clear the existing page and history while this is going on
	    	m_webView.clearView();
	    	m_webView.clearHistory();
	    	
	    	// Set state to prefetch
	        ForumWebViewClient.this.m_state = ClientState.Prefetch;
	        super.onPreExecute();
		}

		@Override
		protected String doInBackground(final String... params) {
			// params are email then password, as passed by login. Either one may be null.
			final String username = params[0];
			final String password = params[1];
			String cookieString = null;
			
			final DefaultHttpClient httpclient = new DefaultHttpClient();
			
			// Visit index page
			String userId = null;
			String sessionId = null;
			// Each stage catches its own exceptions so that the later stages still run. If this
			// fetch fails, userId stays null, which is not the guest id, so a logout is tried.
			try {
				String indexPageUrl = m_baseUrl + "/index.php";
				doGet(httpclient, indexPageUrl);
				
				// Check for existing user/session cookies
				HashMap<String, String> sessionInfo = extractSessionInfoFromCookies(httpclient);
				userId = sessionInfo.get("user");
				sessionId = sessionInfo.get("session");
			}
			catch(Exception e) {}
			
			// Do logout if existing user id is not anonymous
			try {
				if(kAnonymousUserId.equals(userId) == false) {
					doLogout(httpclient, sessionId);
					
					// Grab new session id
					HashMap<String, String> sessionInfo = extractSessionInfoFromCookies(httpclient);
					userId = sessionInfo.get("user");
					sessionId = sessionInfo.get("session");
				}
			}
			catch(Exception e) {}
			
			// Do login with username and password
			try {
				// Do login if we were told to use username/password
				if(username != null && password != null) {
					doLogin(httpclient, sessionId, username, password);
				}
				
				// Build cookie string to send to the webview with the initial request
				cookieString = buildCookieString(httpclient);
			}
			catch(Exception e) {}
			
			httpclient.getConnectionManager().shutdown();
			return cookieString;
		}
	}
	
	/**
	 * The response is not checked. A successful login shows up only as new cookies in httpclient's
	 * store.
	 */
	private void doLogin(DefaultHttpClient httpclient, String session, String username, String password) {
		// Build POST data
		String postData = "";
		try {
			postData = "username=" + URLEncoder.encode(username, "UTF-8") +
					   "&password=" + URLEncoder.encode(password, "UTF-8") +
					   "&sid=" + URLEncoder.encode(session != null ? session : "", "UTF-8") + 
					   "&autologin=on&redirect=index.php&login=Login";
		}
		catch (UnsupportedEncodingException e) {}

		// Update state and send request
		m_state = ClientState.Login;
		String loginUrl = m_baseUrl + "/ucp.php?mode=login";
		doPost(httpclient, loginUrl, postData);
	}
	
	private void doLogout(DefaultHttpClient httpclient, String session) {
		// Build POST data
		String postData = "";
		try {
			postData = "sid=" + URLEncoder.encode(session != null ? session : "", "UTF-8");
		}
		catch (UnsupportedEncodingException e) {}

		// Update state and send request
		m_state = ClientState.Logout;
		String logoutUrl = m_baseUrl + "/ucp.php?mode=logout";
		doPost(httpclient, logoutUrl, postData);
	}
	
	/**
	 * A key is present only when its cookie was found, so get returns null for a missing one. If a
	 * name appears twice, the later cookie wins.
	 */
	public HashMap<String, String> extractSessionInfoFromCookies(DefaultHttpClient httpclient) {
		HashMap<String, String> result = new HashMap<String, String>();
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		for (Cookie cookie: cookies) {
			if(kCookieNameUser.equals(cookie.getName())) {
				result.put("user", cookie.getValue());
			}
			else if(kCookieNameSession.equals(cookie.getName())) {
				result.put("session", cookie.getValue());
			}
		}
		return result;
	}
	
	/**
	 * For example, cookies phpbb3_evdatec_u=2 and phpbb3_evdatec_sid=abc give "phpbb3_evdatec_u=2;
	 * phpbb3_evdatec_sid=abc; ". The string ends with a separator, and it is empty when no cookie
	 * matches.
	 */
	public String buildCookieString(DefaultHttpClient httpclient) {
		StringBuilder cookieStringBuilder = new StringBuilder();
		List<Cookie> cookies = httpclient.getCookieStore().getCookies();
		for (Cookie cookie: cookies) {
			if(cookie.getName().startsWith(kCookieNamePrefix)) {
				cookieStringBuilder.append(cookie.getName())
								   .append("=")
								   .append(cookie.getValue())
								   .append("; ");
			}
		}
		return cookieStringBuilder.toString();
	}
	
	/**
	 * The response body is ignored and only its effect on the cookie store matters. Protocol and
	 * IO errors are swallowed, so callers cannot tell that a post failed.
	 */
	private void doPost(DefaultHttpClient httpclient, String url, String bodyData) {
		HttpPost httppost = new HttpPost(url);
		try {
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setEntity(new StringEntity(bodyData));
			httpclient.execute(httppost, new BasicResponseHandler());
		}
		catch (ClientProtocolException e) {}
		catch (IOException e) {}
	}
	
	private void doGet(DefaultHttpClient httpclient, String url) {
		HttpGet httpget = new HttpGet(url);
		try {
			httpclient.execute(httpget, new BasicResponseHandler());
		}
		catch (ClientProtocolException e) {}
		catch (IOException e) {}
	}
}
