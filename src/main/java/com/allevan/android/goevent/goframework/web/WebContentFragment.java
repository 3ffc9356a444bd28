/*
 * Builds its view in code: a full-size WebView with a ProgressBar centered on top and hidden at
 * first. Once the view exists, onViewCreated applies the settings, installs the client and loads
 * the url from the arguments, and each of those three steps goes through a protected hook that
 * subclasses can override. The client shows the spinner when a page starts and hides it when the
 * page finishes. For each link, the client decides whether the web view loads it or an outside
 * activity opens it.
 */
package com.allevan.android.goevent.goframework.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.allevan.android.goevent.goframework.GOFragment;

/**
 * Shows a web page (argument "com.allevan.android.goevent.extra.URL") with a spinner while it loads.
 */
public class WebContentFragment extends GOFragment {

	/**
	 * When false, links the page opens go to an outside browser.
	 */
	protected boolean loadInWebView;
	private WebView webView;
	private ProgressBar spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(inflater.getContext());
		webView = new WebView(inflater.getContext());
		spinner = new ProgressBar(inflater.getContext());
		spinner.setVisibility(View.GONE);
		layout.addView(webView);
		// The spinner is added after the web view, so it draws above it, and WRAP_CONTENT with
		// CENTER keeps it small in the middle.
		layout.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The settings and client are set before loadUrl so that the first page already runs with
		// JavaScript and calls the spinner callbacks.
		configureWebViewSettings(webView.getSettings());
		webView.setWebViewClient(getWebContentViewClient());
		String url = getWebUrl();
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	protected void configureWebViewSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
	}

	protected WebViewClient getWebContentViewClient() {
		return new WebContentViewClient();
	}

	/**
	 * The page to load, null for none.
	 */
	protected String getWebUrl() {
		return getArguments() == null ? null : getArguments().getString("com.allevan.android.goevent.extra.URL");
	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Call this only after onCreateView, because spinner is created there and is null before that.
	 */
	public void displaySpinner() {
		spinner.setVisibility(View.VISIBLE);
	}

	public void dismissSpinner() {
		spinner.setVisibility(View.GONE);
	}

	/**
	 * Shows the spinner while a page loads; sends links out unless loadInWebView is set.
	 */
	public class WebContentViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			displaySpinner();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dismissSpinner();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the web view load the link itself. Returning true tells it the
			// app handled the link by starting an ACTION_VIEW activity.
			if (loadInWebView) {
				return false;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
	}

	/**
	 * Also keeps in the web view the links to the host of the page shown.
	 */
	public class KeepDomainInWebViewContentViewClient extends WebContentViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			if (host != null && view.getUrl() != null && host.equals(Uri.parse(view.getUrl()).getHost())) {
				return false;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
