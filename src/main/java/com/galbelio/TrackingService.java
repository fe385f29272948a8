/*
 * Background handler for install-referrer data, which arrives as a nested Intent under the
 * "intent" extra. When that nested intent carries a "referrer" string, a separate thread fetches
 * the advertising ID and adds device model, manufacturer, OS release and a random number to a
 * tracking query. It then sends one GET request. The same nested intent is then passed to the
 * analytics CampaignTrackingReceiver. Failures on either path are printed and otherwise ignored.
 */
package com.galbelio;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.galbelio.constants.Constant;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Random;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class TrackingService extends IntentService {



	public TrackingService() {
		super("com.systweak.systemoptimizer.TrackingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// getExtras() is expected to be non-null; a missing nested intent ends handling before any
		// network work.
		Intent referrerIntent = intent.getExtras().getParcelable("intent");
		if (referrerIntent == null) {
			return;
		}
		try {
			if(referrerIntent.hasExtra("referrer")){
				final String referrer = referrerIntent.getStringExtra("referrer");
				// Runs on its own thread, so onHandleIntent returns without waiting, and the
				// request may still be in flight after the service stops.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							AdvertisingIdClient.Info adInfo = null;
							try {
								adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
							} catch (GooglePlayServicesNotAvailableException e) {
								e.printStackTrace();
							} catch (GooglePlayServicesRepairableException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// When the ID lookup fails, ad_id is sent empty rather than the
							// request being dropped.
							String android_ad_id = adInfo != null ? adInfo.getId() : "";
							
							String model=android.os.Build.MODEL;
							String deviceType=android.os.Build.MANUFACTURER;
							// The referrer string is inserted as-is, so any key=value pairs it
							// holds become part of the query.
							String urlToTrack = "http://www.tracking.example/InstallTracking.aspx?productId=26&"
									+ referrer + "&device_name="+model+"&os_version="+Build.VERSION.RELEASE+"&random_number="+nextLong()+"&ad_id="+android_ad_id+"&device_type="+deviceType; 
							urlToTrack = Constant.trackingUrl(urlToTrack);
							HttpClient httpClient = new DefaultHttpClient();
							try {
								BasicHttpContext httpContext = new BasicHttpContext();
								HttpGet httpGet = new HttpGet(urlToTrack);
								httpClient.execute(httpGet, httpContext);
							} finally {
								// Shutting down the connection manager in finally releases
								// connections whether or not execute throws; the response is never
								// read.
								httpClient.getConnectionManager().shutdown();
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}).start();
			CampaignTrackingReceiver campaignTrackingReceiver = new CampaignTrackingReceiver();
			campaignTrackingReceiver.onReceive(this, referrerIntent);
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scales a double in [0,1) to a whole number from 0 to 1234566; for example, 0.5 gives 617283.
	 * A new Random is created on every call.
	 */
	long nextLong()
{
    return (long)(new java.util.Random().nextDouble() * 1234567);
}
}
