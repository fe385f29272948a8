/*
 * Loads the "url" extra into a WebView with JavaScript and fit-to-width settings, and clears the
 * cache when the screen is created and when it is destroyed. ViewClient keeps link navigation
 * inside the view and shows or hides the progress bar as each page starts and finishes, while
 * MyWebViewClient feeds load progress into the bar.
 */
package com.galbelio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebViewas extends Activity {

	private WebView priceWeb;
	private String url = null;
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.price_page);

		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
		priceWeb = (WebView) findViewById(R.id.price_web);
		url = getIntent().getStringExtra("url");
		// clearCache(true) also removes disk files, so pages are fetched fresh on each visit.
		priceWeb.clearCache(true);
		priceWeb.getSettings().setJavaScriptEnabled(true);
		priceWeb.getSettings().setLoadWithOverviewMode(true);
		priceWeb.getSettings().setUseWideViewPort(true);
		priceWeb.setWebChromeClient(new MyWebViewClient());
		priceWeb.setWebViewClient(new ViewClient());
		priceWeb.loadUrl(url);
		
	}

	/**
	 * Despite its name, this is the chrome client; it only drives the progress value.
	 */
	private class MyWebViewClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {

			loadingBar.setProgress(newProgress);   
			super.onProgressChanged(view, newProgress);
		}
	}

	private class ViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String Url) {

			view.loadUrl(Url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			loadingBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// The bar reappears for every new page, so redirects and link taps show it again after
			// onPageFinished has hidden it.
			loadingBar.setVisibility(View.VISIBLE);

		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		priceWeb.clearCache(true);
	}

}
