/*
 * Shows a page in a WebView under a header, with the address and header text taken from the "url"
 * and "header_text" intent extras. A WebChromeClient feeds load progress into the progress bar,
 * and the back layout closes the screen. getDownloadButtonOnly is a separate blocking HTTP GET
 * helper that returns a response body as a string.
 */
package com.galbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.constants.Constant;
import com.galbelio.util.MyExceptionHandler;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebViewActivity extends Activity {

	private static final String TAG = "Main";
	
	private RelativeLayout back;
	private ProgressBar loadingBar;
	private WebView webview;
	private TextView  headeroptiontext, header_maintext;
	private String url_string=Constant.mobilecompanyurl;
	private String header_maintext_string="Right BackUp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_layout);

		// Thread.setDefaultUncaughtExceptionHandler is process-wide, so this handler covers
		// crashes on every thread, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,WebViewActivity.class));
		
		// These reads replace the field initializers, so a missing extra leaves the value null
		// rather than the default.
		url_string=getIntent().getStringExtra("url");
		header_maintext_string=getIntent().getStringExtra("header_text");

		webview = (WebView) findViewById(R.id.webview01);
		header_maintext = (TextView)findViewById(R.id.header_maintext);
		header_maintext.setText(header_maintext_string);
		loadingBar = (ProgressBar)findViewById(R.id.loading_bar);
		headeroptiontext=(TextView)findViewById(R.id.headeroptiontext);
		
		headeroptiontext.setVisibility(View.GONE);
		
		webview.getSettings().setJavaScriptEnabled(true);  
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Overview mode together with a wide viewport lays the page out at its own width and zooms
		// it out to fit the screen.
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);

		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();

		webview.setWebChromeClient(new WebChromeClient() {
			// newProgress runs from 0 to 100 and is passed straight to the bar.
			public void onProgressChanged(WebView view, int newProgress) {

				loadingBar.setProgress(newProgress);   
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.loadUrl(url_string);
		
	}

	/**
	 * Blocks until the request completes, so on Android it must run off the main thread.
	 */
	private String getDownloadButtonOnly(String URL)
	{
		HttpGet httpget = new HttpGet(URL);
		// Returns the entity body decoded by EntityUtils.toString, or null when the response has
		// no entity, which makes the loop below send the request again.
		ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
			public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {

				HttpEntity entity = response.getEntity();
				if (entity != null) {
					return EntityUtils.toString(entity);
				} else {
					return null;
				}

			}
		};

		String responseBody = null;
		// A single client and request object are reused for every retry.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// retry while the response has no body; stop on any error
		while(responseBody == null) {

			try {
				responseBody = httpClient.execute(httpget, responseHandler);
			} 
			catch(ClientProtocolException e) {
				e.printStackTrace();
				break;
			}
			catch(IOException e) {
				e.printStackTrace();
				break;
			}

		}
		// Null is returned only after a protocol or I/O exception has ended the loop.
		return responseBody;
	}

}
