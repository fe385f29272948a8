/*
 * Polls every five seconds on its own thread and broadcasts a "battery" intent while the battery
 * level stored for the current user is above the level that Constant.getBatteryLevel reports,
 * unless plugin mode is on. The stored level is read once, in the constructor, from the database
 * through the session's user id. The loop runs until stopBattery sets the stop flag, and it checks
 * that flag only after each sleep.
 */
package com.galbelio.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.galbelio.DBAdapter;
import com.galbelio.constants.Constant;
import com.galbelio.wrapper.DataController;

/**
 * Must be started with start() after construction, and it keeps the Context it is given for both
 * the checks and the broadcasts.
 */
public class UploadCheckBattery extends Thread {

    private static final String TAG = UploadCheckBattery.class.getName();
    private boolean stop = false;
    private DataController controller = DataController.getInstance();
    private long lastUsed;
    /**
     * Stays 0 when the user has no battery-setting row, and then the broadcast condition can only
     * hold if the reported level is negative.
     */
    private int batteryLvl;
    private Context cntx;

    private DBAdapter db;
    private Session session;

    public UploadCheckBattery(Context cntx) {
        this.cntx = cntx;
        System.out.println("Check Battery is initialized=========");

        db = new DBAdapter(cntx);
        session = new Session(cntx);

        db.open();

        Cursor c = db.getBatterySetting(session.getUserId());

        // Only the first row is used; any extra rows for the same user are ignored.
        if (c.getCount() > 0) {

            c.moveToPosition(0);

            batteryLvl = c.getInt(c.getColumnIndex("battery"));

        }
        c.close();
    }

    @Override
    public void run() {
        do {
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                Log.i(TAG, "Waiter interrupted!");

            }

            if (!stop) {

                // While plugin mode is on, no broadcast is sent, whatever the levels are.
                if (Constant.getPlugin(cntx)) {

                    System.out.println("In Plugin Mode========");

                } else {
                    if (batteryLvl > Constant.getBatteryLevel(cntx)) {


                        Intent restartservice = new Intent();
                        restartservice.setAction("battery");
                        restartservice.addCategory(Intent.CATEGORY_DEFAULT);
                        // Receivers get the stored level and a flag set to true; the reported
                        // level itself is not sent.
                        restartservice.putExtra("batteryLvl", batteryLvl);
                        restartservice.putExtra("batteryLowLevel", true);
                        cntx.sendBroadcast(restartservice);

                    }

                }

            }

        } while (!stop);

        Log.d(TAG, "Finishing Waiter thread");

    }

    /**
     * Interrupts this thread regardless of the argument; an interrupted sleep is only logged, so
     * the loop keeps polling unless stop is also set.
     */
    public synchronized void forceInterrupt(UploadCheckBattery waiter) {
        interrupt();
    }

    public synchronized void stopBattery() {

        stop = true;
    }

}
