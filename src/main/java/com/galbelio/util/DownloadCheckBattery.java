package com.galbelio.util;

import android.content.Context;

/**
 * Download counterpart of UploadCheckBattery: the same five-second "battery" broadcast loop, with
 * touch() marking the checker as in use.
 */
public class DownloadCheckBattery extends UploadCheckBattery {

    private long lastUsed;

    public DownloadCheckBattery(Context cntx) {
        super(cntx);
    }

    public synchronized void touch() {
        lastUsed = System.currentTimeMillis();
    }

}
