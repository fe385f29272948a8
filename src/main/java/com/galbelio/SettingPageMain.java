/*
 * Shows the top-level settings menu, where each visible row starts its own screen and the header
 * back row closes this one. Only the account screen is started for a result, with request code 1,
 * and onActivityResult reacts to the result code that comes back. Code 2 is passed on to this
 * menu's caller before it finishes, and code 1 just finishes. The schedule and help rows are
 * hidden in onCreate, so their onClick branches are not reached through the layout.
 */
package com.galbelio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;
import com.galbelio.wrapper.DataController;

public class SettingPageMain extends Activity implements OnClickListener
{
	private LinearLayout schedule_layout,acoount_layout,help_layout,setting_layout,about_layout,network_layout,activeplan_setting_layout;
	private DataController controller;
	private TextView tittletext;
	private TextView headeroptiontext;
	private Session session;
	private int density;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(SettingPageMain.this,SettingPageMain.class));
		/***************** Density Code ******************/
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density=metrics.densityDpi;
		
		setContentView(R.layout.setting_mainpage);
		tittletext=(TextView)findViewById(R.id.header_maintext);
		tittletext.setText(getResources().getString(R.string.IDS_TABBTN_SETTING));
		headeroptiontext = (TextView) findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);
		/*********** Detect UI **********/
		acoount_layout =(LinearLayout)findViewById(R.id.accountsetting_layout);
		setting_layout=(LinearLayout)findViewById(R.id.setting_layout);
		network_layout=(LinearLayout)findViewById(R.id.networksetting_layout);
		schedule_layout=(LinearLayout)findViewById(R.id.schedulesetting_layout);
		activeplan_setting_layout=(LinearLayout)findViewById(R.id.activeplan_setting_layout);
		help_layout=(LinearLayout)findViewById(R.id.helpsetting_layout);
		about_layout=(LinearLayout)findViewById(R.id.aboutsetting_layout);
		/******** Click Event *******/
		acoount_layout.setOnClickListener(this);
		setting_layout.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		schedule_layout.setOnClickListener(this);
		activeplan_setting_layout.setOnClickListener(this);
		help_layout.setOnClickListener(this);
		about_layout.setOnClickListener(this);
		// The hidden rows keep their listeners, but a view set to GONE receives no taps.
		schedule_layout.setVisibility(View.GONE);
		help_layout.setVisibility(View.GONE);
		/******** Back ******/
		RelativeLayout back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});		
		controller=DataController.getInstance();
		
	}

	@Override
	public void onClick(View v) 
	{
		if(v==acoount_layout)
		{
			Intent acc=new Intent(SettingPageMain.this,AccountSetting.class);
			// Started for a result so the account screen can also close this menu; see
			// onActivityResult.
			startActivityForResult(acc, 1);
		}
		else
		if(v==setting_layout)
		{
			Intent cache=new Intent(SettingPageMain.this,SettingCache.class);
			startActivity(cache);
			
		}
		else
		if(v==network_layout)
		{
			Intent network=new Intent(SettingPageMain.this,NetworkSetting.class);
			startActivity(network);
		}
		else
		if(v==schedule_layout)
		{
			
		}
		else
			if(v==activeplan_setting_layout){
				Intent schedulepage=new Intent(this,ActivatePlanClass.class);
				startActivity(schedulepage);
			}
		else
		if(v==help_layout)
		{
			Intent i = new Intent(SettingPageMain.this, WebViewas.class);
			// The report-issue address from the shared DataController instance is passed under the
			// "url" extra.
			i.putExtra("url", DataController.getInstance().reportIssueUrl);
			startActivity(i);
		}
		else
		if(v==about_layout)
		{
			Intent about=new Intent(SettingPageMain.this,AboutSetting.class);
			startActivity(about);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is not checked, so any screen started for a result that returns 2 has that
		// code forwarded through setResult before this menu closes.
		if(resultCode == 2)
		{
			Intent i = new Intent(SettingPageMain.this,DisplayDevices.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			setResult(2);
			finish();
		}
		else
			if(resultCode == 1)
		{
			finish();
		}
		
	}
}
