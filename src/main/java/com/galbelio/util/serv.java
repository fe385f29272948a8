package com.galbelio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.DrariRix.DownloadMainActivity;
import com.MisaRa.UploadActivity;
import com.galbelio.R;

/**
 * Keeps a sticky foreground service with one progress notification that opens the upload or
 * download screen when tapped.
 */
public class serv extends Service {
    private String classname = "";
    private PendingIntent contentIntent;
    private Intent notificationIntent;
    private Notification localNotification;
    private NotificationManager notification_object = null;
    /**
     * Static, so each start command overwrites the text that the next notification shows.
     */
    public static String message = "Right Backup Anywhere is processing...";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        examineIntent(intent);
        // START_STICKY lets the system restart the service; if it calls back with no extras,
        // examineIntent's catch swallows the resulting exception and no notification is posted.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Shows the progress notification for the upload or download screen and
     * moves the service to the foreground.
     */
    private void examineIntent(Intent intent) {

        try {
            message = intent.getExtras().getString("msg");

            classname = intent.getExtras().getString("class");


            // Only the exact value "upload" selects the upload screen; any other value opens the
            // download screen, and a missing "class" extra throws and is caught below.
            if (classname.equals("upload")) {
                notificationIntent = new Intent(serv.this, UploadActivity.class);
            } else {
                notificationIntent = new Intent(serv.this, DownloadMainActivity.class);
            }if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){

                contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_MUTABLE);

                }else {
                contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(serv.this,"MyChannelId");
            builder.setAutoCancel(false);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle(getString(R.string.app_name)).setContentText(message)
                    .setSmallIcon(R.drawable.app_icon);
           localNotification  = builder.build();

            notification_object = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The same id is used here and in startForeground, so each call replaces the one
            // visible notification rather than adding a new one.
            notification_object.notify(245164, builder.build());

            try {
                // Kept in its own try so that a failure to go to the foreground still leaves the
                // posted notification in place.
                startForeground( 245164, localNotification);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("Exception in NotificationManager =" + e.getMessage());
        }
    }


}
