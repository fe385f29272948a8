package com.galbelio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.constants.Constant;
import com.galbelio.util.MyExceptionHandler;

import java.util.Calendar;

public class AboutSetting extends Activity implements View.OnClickListener {
	
	private RelativeLayout back;
	private TextView versionTxt;
	private TextView linkTxt;

	private TextView about_rb_link;
	private TextView copyrighttext;
	
	private TextView header_maintext;
	private TextView headeroptiontext;
	
	private int density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because window features cannot be requested once
		// the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		density = getResources().getDisplayMetrics().densityDpi;
		// Installs MyExceptionHandler as the process-wide default handler for uncaught exceptions,
		// passing this activity and its class.
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,AboutSetting.class));
		
		// Full screen only on low-density screens
		if(density == DisplayMetrics.DENSITY_LOW)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.about);
		
		versionTxt = (TextView)findViewById(R.id.version_code);
		linkTxt = (TextView)findViewById(R.id.link);
		linkTxt.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(this);
		
		copyrighttext=(TextView)findViewById(R.id.copyrighttext);
		about_rb_link = (TextView)findViewById(R.id.about_rb_link);
		String text = "<a href=\"http://m.backupapp.example/?src=android\">Backupapp.example.</a> ";
		// Html.fromHtml turns the anchor markup into styled text, so the view shows the anchor's
		// label rather than the raw tag.
		about_rb_link.setText(Html.fromHtml(text));
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		copyrighttext.setText(getResources().getString(R.string.Copyright)+year+" ");
		
		header_maintext=(TextView)findViewById(R.id.header_maintext);
		header_maintext.setText(getResources().getString(R.string.IDS_BTN_ABOUT));
		
		headeroptiontext=(TextView)findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		
		// Rebuilds the link label's existing text as a span, with one underline running from index
		// 0 to the full length.
		SpannableString spanString = new SpannableString(linkTxt.getText().toString());
	    spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    linkTxt.setText(spanString);
	    
	    try {
			versionTxt.setText(getResources().getString(R.string.version)+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Identity comparison works because this listener is registered on just these two fields
		// in onCreate.
		if(v==back){
			finish();
		}else if(v==linkTxt){
			Intent webBrowser = new Intent(this,WebViewas.class);
			webBrowser.putExtra("url",Constant.mobilecompanyurl);
			startActivity(webBrowser);
		}
	}
}
