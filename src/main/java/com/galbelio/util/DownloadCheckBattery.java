package com.galbelio.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.galbelio.DBAdapter;
import com.galbelio.constants.Constant;

/**
 * Download counterpart of UploadCheckBattery: every five seconds, unless plugged in, broadcasts
 * "battery" while the stored level is above Constant.getBatteryLevel.
 */
public class DownloadCheckBattery extends Thread {

    private static final String TAG = DownloadCheckBattery.class.getName();
    private boolean stop = false;
    private long lastUsed;
    private int batteryLvl;
    private Context cntx;

    private DBAdapter db;
    private Session session;

    public DownloadCheckBattery(Context cntx) {
        this.cntx = cntx;
        System.out.println("Download Check Battery is initialized=========");

        db = new DBAdapter(cntx);
        session = new Session(cntx);

        db.open();

        Cursor c = db.getBatterySetting(session.getUserId());

        if (c.getCount() > 0) {

            c.moveToPosition(0);

            batteryLvl = c.getInt(c.getColumnIndex("battery"));

        }
    }

    @Override
    public void run() {
        touch();
        do {
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                Log.i(TAG, "Waiter interrupted!");

            }

            if (!stop) {

                if (Constant.getPlugin(cntx)) {

                    System.out.println("In Plugin Mode========");

                } else {
                    if (batteryLvl > Constant.getBatteryLevel(cntx)) {

                        Intent restartservice = new Intent();
                        restartservice.setAction("battery");
                        restartservice.addCategory(Intent.CATEGORY_DEFAULT);
                        restartservice.putExtra("batteryLvl", batteryLvl);
                        restartservice.putExtra("batteryLowLevel", true);
                        cntx.sendBroadcast(restartservice);

                    }

                }

            }

        } while (!stop);

        Log.d(TAG, "Finishing Waiter thread");

    }

    public synchronized void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public synchronized void forceInterrupt(DownloadCheckBattery waiter) {
        interrupt();
    }

    public synchronized void stopBattery() {

        stop = true;
    }

}
