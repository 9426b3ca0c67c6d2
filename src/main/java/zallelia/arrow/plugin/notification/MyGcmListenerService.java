/*
 * Receives GCM push messages and turns each one into a system notification. onMessageReceived
 * reads the launch URL, message id, alert text and badge from the data bundle and passes them,
 * with the whole bundle, to generateNotification. That method builds a notification whose tap
 * reopens ExtendedUnityPlayerActivity carrying the launch and mid extras. Optional bundle keys add
 * subtext, info and an expanded big-text layout, and the other callbacks only log.
 */
package zallelia.arrow.plugin.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import zallelia.arrow.plugin.main.ExtendedUnityPlayerActivity;

import java.util.Iterator;
import java.util.Set;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "Pnote";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        Set<String> keys = data.keySet();
        for (Iterator<String> i = keys.iterator(); i.hasNext();) {
            try {
                String fieldName = i.next(); // イテレータから次のフィールド名を取得する
            } catch (Exception ex) { // 例外発生
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        String launch_url = data.getString("launch");
        String mid = data.getString("mid");
        String message = data.getString("alert");
        // parseInt throws NumberFormatException when "badge" is missing or is not a decimal
        // number, so such a message ends here with no notification.
        int badge = Integer.parseInt(data.getString("badge"));

        generateNotification(this,  message,  badge, launch_url, mid, data);
    }

    @Override
    public void onSendError(String msgId, String error) {
        Log.d(TAG, "onSendError:"+msgId + "," + error);
    }

    @Override
    public void onMessageSent(String msgId) {
        Log.d(TAG, "onMessageSent:"+msgId);
    }

    /**
     * Called when some messages have been deleted.
     */
    @Override
    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages:");
    }

    static private void generateNotification(Context context, String message, int badge, String launch_url , String mid, Bundle data) {

        Intent intent = new Intent(context,ExtendedUnityPlayerActivity.class);
        if(launch_url!=null) {
            intent.putExtra("launch", launch_url);
        }
        if(mid!=null) {
            intent.putExtra("mid", mid);
        }
        // SINGLE_TOP lets an instance of the activity already at the top receive this intent
        // through onNewIntent, instead of a new instance being stacked on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 is shared by every push, so FLAG_UPDATE_CURRENT rewrites the one
        // PendingIntent with the newest launch and mid extras.
        PendingIntent pending = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(pending);

        // The small icon is looked up by name at runtime, and getIdentifier returns 0 if no
        // drawable named android_action_small exists.
        int    idIconSmall = context.getResources().getIdentifier("android_action_small", "drawable", context.getPackageName());
        builder.setSmallIcon(idIconSmall);

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without ApplicationInfo no title can be found, so the message is dropped here.
            return;
        }

        // The title prefers appInfo.name, the Application class name from the manifest, and falls
        // back to the visible app label when that is null.
        String titleName = appInfo.name;
        if (titleName == null) {
            if(pm.getApplicationLabel(appInfo)!=null) {
                titleName = pm.getApplicationLabel(appInfo).toString();
                titleName = titleName==null?"":titleName;
            }
        } else {
            Log.d("TitleName", titleName);
        }
        builder.setContentTitle(titleName);
        builder.setContentText(message);

        // イベントが発生した時刻を設定します。
        long when = System.currentTimeMillis();
        builder.setWhen(when);

        // A badge of zero is still shown as a number, while any negative badge, such as -1, leaves
        // the count off.
        if (badge >= 0) {
            builder.setNumber(badge);
        }

        String subtext = data.getString("subtext");
        if (subtext!=null && !subtext.isEmpty()) {
            builder.setSubText(subtext);
        }

        String info = data.getString("info");
        if (info != null && !info.isEmpty()) {
            builder.setContentInfo(info);
        }

        // useStyle turns on only when a big content title or a summary is given, so big-text alone
        // never switches the notification to the expanded layout.
        boolean useStyle = false;
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();

        String bigContentTitle = data.getString("big-content-title");
        if (bigContentTitle != null && !bigContentTitle.isEmpty()) {
            style.setBigContentTitle(bigContentTitle);
            useStyle = true;
        }
        String bigText = data.getString("big-text");
        // With no big-text, the expanded body repeats the alert message.
        style.bigText((bigText != null && !bigText.isEmpty()) ? bigText : message);

        String summary = data.getString("summary-text");
        if (summary != null && !summary.isEmpty()) {
            style.setSummaryText(summary);
            useStyle = true;
        }
        if (useStyle) {
            builder.setStyle(style);
        }

        // タップするとキャンセルされます。
        builder.setAutoCancel(true);

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            // The notification id is fixed at 0, so each push replaces the notification shown
            // before rather than adding another.
            manager.notify(0, builder.build());
    }
}
