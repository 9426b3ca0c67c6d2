/*
 * Fills a notification from the alarm intent's TICKER, TITLE and MESSAGE extras; tapping it opens
 * ExtendedUnityPlayerActivity.
 */
package zallelia.arrow.plugin.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import zallelia.arrow.plugin.main.ExtendedUnityPlayerActivity;

/**
 * Posts the local notification whose alarm LocalNotification set, under its PRIMARY_KEY.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent launch = new Intent(context, ExtendedUnityPlayerActivity.class);
        // Request code 0 and FLAG_UPDATE_CURRENT make every notification share one PendingIntent,
        // which carries no extras, so a tap only brings the game up.
        PendingIntent pending = PendingIntent.getActivity(
                context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pending);

        // getIdentifier returns 0 if the drawable android_action_small is not among the app's
        // resources.
        int    idIconSmall = context.getResources().getIdentifier("android_action_small", "drawable", context.getPackageName());
        builder.setSmallIcon(idIconSmall);

        builder.setTicker(intent.getStringExtra("TICKER"));
        builder.setContentTitle(intent.getStringExtra("TITLE"));
        builder.setContentText(intent.getStringExtra("MESSAGE"));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // With no PRIMARY_KEY extra the id is 0; posting again under an id replaces the
        // notification already shown with it.
        manager.notify(intent.getIntExtra("PRIMARY_KEY", 0), builder.build());
    }
}
