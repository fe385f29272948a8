/*
 * Passes each result sent to this ResultReceiver on to the Listener set at that moment. A result
 * that arrives while no listener is set is dropped, and delivery runs on the Handler given to the
 * constructor.
 */
package com.DrariRix;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands MyIntentService results to the download screen.
 */
public class DownloadUIServiceReceiver extends ResultReceiver {

	public interface Listener {
		void onReceiveResult(int resultCode, Bundle resultData);
	}

	private Listener listener;

	public DownloadUIServiceReceiver(Handler handler) {
		super(handler);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// With no listener set, the result is discarded and is not queued for a later listener.
		if (listener != null) {
			listener.onReceiveResult(resultCode, resultData);
		}
	}
}
