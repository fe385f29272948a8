/*
 * Each time this broadcast arrives, it builds a Session from the given context and sets its
 * scheduled-first-time flag to true.
 */
package com.galbelio.BackhandUpload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galbelio.util.Session;

public class ScheduledReceiver extends BroadcastReceiver {
	private Session mSession;

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("In Scheduled Receiver============");

		mSession = new Session(context);
		mSession.setScheduledFirstTime(true);
	}

}
