/*
 * Loads the current user's saved network preference through DBAdapter and checks the matching
 * radio button. It then writes 1 (Wi-Fi only) or 0 (data plan and Wi-Fi) back whenever a button
 * becomes checked. The database is opened and closed around each read or write.
 */
package com.galbelio;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbelio.util.MyExceptionHandler;
import com.galbelio.util.Session;

/**
 *  To set network preference. 
 *  
 *  1. Wifi only
 *  2. Data plan and wifi
 */
public class NetworkSetting extends Activity implements CompoundButton.OnCheckedChangeListener {

	private TextView header_maintext,headeroptiontext;
	private RadioButton wifi,wifiDataPlan;
	private DBAdapter db;
	private Session session;

	private int density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); 


		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		density = dm.densityDpi;


		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(NetworkSetting.this, NetworkSetting.class));
		
		setContentView(R.layout.network_layout);
		header_maintext=(TextView)this.findViewById(R.id.header_maintext);
		header_maintext.setText(this.getResources().getString(R.string.network_tittle));
		headeroptiontext=(TextView)this.findViewById(R.id.headeroptiontext);
		headeroptiontext.setVisibility(View.GONE);

		RelativeLayout back = (RelativeLayout) findViewById(R.id.back_layout);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});


		wifi = (RadioButton) findViewById(R.id.wifi_radio);
		wifiDataPlan = (RadioButton) findViewById(R.id.data_plan_radio);

		// Listeners are attached before the stored value is loaded, so the setChecked call below
		// also fires onCheckedChanged and writes the same value back.
		wifi.setOnCheckedChangeListener(this);
		wifiDataPlan.setOnCheckedChangeListener(this);

		db = new DBAdapter(this);
		session = new Session(this);


		db.open();
		System.out.println(session.getUserId());
		Cursor networkData = db.getNetworkSetting(session.getUserId());
		System.out.println("Count of Cursor======="+networkData.getCount());
		// Only the first row is read. A stored value other than 1 or 0 leaves both buttons
		// unchecked.
		if (networkData.getCount() > 0) {
			System.out.println("Count of Network Cursor====="+networkData.getCount());
			networkData.moveToPosition(0);
			if (networkData.getInt(networkData.getColumnIndex("network")) == 1)
				wifi.setChecked(true);
			else if (networkData.getInt(networkData.getColumnIndex("network")) == 0)
				wifiDataPlan.setChecked(true);
		}
		networkData.close();
		db.close();

	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		db.open();
		if(buttonView==wifi){
			if (isChecked) {
				db.updateNetworkSetting(1, session.getUserId());
				
			}
		}
		
	
		else if(buttonView==wifiDataPlan){
			if(isChecked){
				db.updateNetworkSetting(0, session.getUserId());
			}
		}

		db.close();

	}
}
