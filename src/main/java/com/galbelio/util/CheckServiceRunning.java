/*
 * Logs once every 10 seconds whether a service is running, and stops after a minute. Type 1
 * selects one service name, and any other value selects the other. beepForOneMinute schedules the
 * repeating check and a one-shot task at 60 s that cancels it and shuts the single-thread
 * scheduler down. stopBeep ends both early.
 */
package com.galbelio.util;

import android.content.Context;

import com.galbelio.constants.Constant;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Checks every 10 s, for one minute, whether the service of the given type (1 download, else
 * upload) is running.
 */
public class CheckServiceRunning {

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private ScheduledFuture<?> beeperHandle;
	private Context cntx;
	private String serviceName;

	public CheckServiceRunning(Context cntx, int type, Object extra) {
		this.cntx = cntx;
		serviceName = type == 1 ? "com.DrariRix.MyIntentService" : "com.MisaRa.UploadService";
	}

	public void beepForOneMinute() {
		final Runnable beeper = new Runnable() {
			public void run() {
				System.out.println("Service " + serviceName + " running======" + Constant.isMyServiceRunning(cntx, serviceName));
			}
		};
		// First check at 10 s, then every 10 s, so checks run at 10 through 50 s and possibly at
		// 60 s, depending on how it orders with the cancel.
		beeperHandle = scheduler.scheduleAtFixedRate(beeper, 10, 10, TimeUnit.SECONDS);
		scheduler.schedule(new Runnable() {
			public void run() {
				beeperHandle.cancel(true);
				scheduler.shutdown();
			}
		}, 60, TimeUnit.SECONDS);
	}

	public void stopBeep() {
		if (beeperHandle != null)
			beeperHandle.cancel(true);
		// After any shutdown the executor rejects new schedules, so each instance can run only one
		// minute-long check.
		scheduler.shutdownNow();
	}
}
