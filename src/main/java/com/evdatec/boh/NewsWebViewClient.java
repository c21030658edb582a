package com.evdatec.boh;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdatec.mercury.Mercury;

/**
 * Shows the news page in a WebView with a done button beneath it, laid over the primary activity,
 * built the way ForumWebViewClient builds the forum. While it is visible it catches the game's
 * input. The class is also the WebView's client and the button's click listener.
 */
public class NewsWebViewClient extends WebViewClient implements View.OnClickListener {
	private static final int kLayoutBackgroundColor = 0xFF444444;

	private final String m_url;
	private final LinearLayout m_layoutView;
	private final WebView m_webView;
	private final Button m_dismissButton;

	public NewsWebViewClient(String url) {
		m_url = url;

		Activity activity = Mercury.getPrimaryActivity();
		m_layoutView = new LinearLayout(activity);
		m_layoutView.setOrientation(LinearLayout.VERTICAL);
		m_layoutView.setBackgroundColor(kLayoutBackgroundColor);
		m_layoutView.setGravity(Gravity.CENTER_HORIZONTAL);

		m_webView = new WebView(activity);
		m_webView.setWebViewClient(this);
		WebSettings webSettings = m_webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		m_layoutView.addView(m_webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		m_dismissButton = new Button(activity);
		m_dismissButton.setText(R.string.done);
		m_dismissButton.setOnClickListener(this);
		m_layoutView.addView(m_dismissButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT);
		activity.addContentView(m_layoutView, layoutParams);
	}

	public boolean isVisible() {
		return m_layoutView.getVisibility() == View.VISIBLE;
	}

	public void setVisibility(int visibility) {
		m_layoutView.setVisibility(visibility);
	}

	public final boolean requestFocus() {
		return m_webView.requestFocus();
	}

	/** Loads the news page afresh. */
	public void openWebView() {
		m_webView.clearHistory();
		m_webView.loadUrl(m_url);
	}

	/** The game takes no input while the news covers it. */
	public boolean shouldCatchInput() {
		return isVisible();
	}

	/**
	 * Returns true when the news is visible and the press was used, either to go back in history
	 * or, if there is no history, to hide the news. Returns false while it is hidden.
	 */
	public final boolean onBackPressed() {
		if (!isVisible())
			return false;
		if (m_webView.canGoBack())
			m_webView.goBack();
		else
			setVisibility(View.GONE);
		return true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	public void onClick(View v) {
		if (v == m_dismissButton)
			setVisibility(View.GONE);
	}
}
