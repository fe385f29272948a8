// Stand-in for com.google.android.gms.analytics.CampaignTrackingReceiver of Google Play services analytics
// (not served by any Maven registry): a plain receiver that only traces what it gets.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("CampaignTrackingReceiver received======" + intent);
	}
}
