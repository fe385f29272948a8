/*
 * Shows the help menu with FAQ, report-issue and tell-a-friend rows, with the FAQ row hidden at
 * start. Each visible row opens an in-app web screen with a URL passed as the "url" extra, and the
 * back area closes the screen.
 */
package com.galbelio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.util.MyExceptionHandler;
import com.galbelio.wrapper.DataController;

public class HelpSetting extends Activity implements View.OnClickListener {
	private int density;
	private LinearLayout faqLinear, feedBackLinear,tellFrndLinear;
	private TextView feedbacktext,header_maintext,headeroptiontext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(HelpSetting.this, HelpSetting.class));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.densityDpi;
		setContentView(R.layout.help_layout);
		faqLinear = (LinearLayout) findViewById(R.id.faq_layout);
		// Hidden, so its click branch runs only if something makes the row visible again.
		faqLinear.setVisibility(View.GONE);
		feedBackLinear = (LinearLayout) findViewById(R.id.feedback_layout);
		tellFrndLinear = (LinearLayout) findViewById(R.id.tellafrend_layout);
	   
		feedbacktext=(TextView)findViewById(R.id.feedbacktext);
		feedbacktext.setText(this.getResources().getString(R.string.report_an_issue));
		
		faqLinear.setOnClickListener(this);
		feedBackLinear.setOnClickListener(this);
		tellFrndLinear.setOnClickListener(this);
		
		
		header_maintext=(TextView)this.findViewById(R.id.header_maintext);
		header_maintext.setText("Help");
		headeroptiontext=(TextView)this.findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {

		// Rows are matched by object identity with the views saved in onCreate.
		if (v == faqLinear) {
			Intent webView = new Intent(HelpSetting.this, WebViewActivity.class);
			webView.putExtra("url", "http://support.vendor.example/srq.php");
			webView.putExtra("header_text", "FAQ'S");
			startActivity(webView);
		} else if (v == feedBackLinear) {
			// The report-issue page opens in WebViewas with the URL held by the DataController
			// singleton and no header_text extra.
			Intent webView = new Intent(HelpSetting.this, WebViewas.class);
			webView.putExtra("url", DataController.getInstance().reportIssueUrl);

			startActivity(webView);

		}else if(v==tellFrndLinear){
			// Uses the same URL as the FAQ row; only the header text differs.
			Intent webView = new Intent(HelpSetting.this, WebViewActivity.class);
			webView.putExtra("url", "http://support.vendor.example/srq.php");
			webView.putExtra("header_text", "Rate Me");
			startActivity(webView);
		}
	}

	/**
	 * Opens the support page in an external browser through ACTION_VIEW instead of an in-app web
	 * screen.
	 */
	private void openWeb() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("http://support.vendor.example/srq.php"));
		startActivity(intent);
	}
	
}
