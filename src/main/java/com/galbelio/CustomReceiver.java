/*
 * Forwards each received broadcast to TrackingService by starting it with the original Intent
 * attached as the "intent" extra.
 */
package com.galbelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class CustomReceiver extends BroadcastReceiver {
	long nextLong() {
	    Random rand = new Random();
	    double d = 1234567 * rand.nextDouble();
	    return (long)d;
	}

	public void onReceive(Context context, Intent intent) {
		try{
			Intent in = new Intent(context, TrackingService.class);
            in.putExtra("intent", intent);
            context.startService(in);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
