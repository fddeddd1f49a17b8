/*
 * Turns each broadcast it receives into one status-bar notification that reminds the user to
 * choose a theme. onReceive ignores the intent's contents and passes a fixed message to
 * generateNotification. That method builds the notification with sound and a green light and posts
 * it under id 0. Tapping the notification opens MainActivity.
 */
package norlarex.customizecallerscreen.fullscreenid;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;

public class AlarmReceiverForNotification extends BroadcastReceiver {

    private final String SOMEACTION = "com.hd.alarm.ACTION1";
     ProgressDialog barProgressDialog;
    AlarmManager manager;
    private Handler updateBarHandler;
    Context context;

    public AlarmReceiverForNotification(){
    }
    @Override

    @SuppressLint("Wakelock")
    public void onReceive(Context context, Intent intent) {

        // The incoming intent is never read, so every broadcast produces the same notification
        // text.
        generateNotification(context, "Choose theme for today");

    }


    @SuppressLint("NewApi")
    private  static void generateNotification(Context context, String message) {


        int icon = R.drawable.hdcallerid_icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.app_name);

        Intent notificationIntent = new Intent(context, MainActivity.class);

        // MainActivity can read this boolean extra to tell that it was opened from the
        // notification.
        notificationIntent.putExtra("fromGcm", true);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With request code 0 and flags 0, an existing matching PendingIntent is returned as is,
        // so repeated alarms share one.
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentIntent(intent).setSmallIcon(icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);
        Notification notification = builder.build();
        // Sound is OR-ed into the built notification's defaults rather than set through the
        // builder.
        notification.defaults |= Notification.DEFAULT_SOUND;

        notification.ledARGB = Color.GREEN;
        // Where the device supports it, the LED blinks green, on for 300 ms and off for 1000 ms,
        // once FLAG_SHOW_LIGHTS is added below.
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The fixed id 0 makes each new reminder replace the one still shown instead of stacking.
        notificationManager.notify(0, notification);

    }

}
