/*
 * Tracks how long the app has gone without a touch() call and, once that gap exceeds the period,
 * broadcasts "idleInterruption" once and ends its own loop. Callers start the thread, call touch()
 * on user activity to reset the timer, and may change the period with setPeriod.
 */
package com.galbelio.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Waiter extends Thread {

    private static final String TAG = Waiter.class.getName();
    private long period;
    private boolean stop;
    private long lastUsed;
    private Context cntx;

    public Waiter(Context cntx, long period) {
        this.period = period;
        stop = false;
        this.cntx = cntx;
        System.out.println("Waiter is initialized=========");


    }

    @Override
    public void run() {
        // Resets the timer at start so idle time is measured from when the thread begins running.
        touch();

        do {
            // Idle time is measured before the five-second sleep, so the value compared is up to
            // five seconds old: with period 60000, the reading of 60000 does not exceed it, and
            // the reading of 65000 fires after its sleep, at about 70 s.
            long idle = System.currentTimeMillis() - lastUsed;
            Log.d(TAG, "Application is idle for " + idle + " ms");
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                Log.d(TAG, "Waiter interrupted!");

            }

            System.out.println("Waiter Idle is======" + idle);
            System.out.println("Waiter Period is======" + period);

            if (idle > period) {
                System.out.println("App is in idle mode===============");
                Intent i = new Intent("idleInterruption");
                i.addCategory(Intent.CATEGORY_DEFAULT);
                cntx.sendBroadcast(i);
                // Setting stop ends the do-while after this pass; the interrupt only marks the
                // thread, since no sleep follows in this pass.
                stopWaiter();
                forceInterrupt(this);
            }
        } while (!stop);

        Log.d(TAG, "Finishing Waiter thread");

    }

    public synchronized void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public synchronized void forceInterrupt(Waiter waiter) {
        interrupt();
    }

    public synchronized void stopWaiter() {

        stop = true;
    }

    public synchronized void setPeriod(long idle) {

        period = idle;
    }


}
