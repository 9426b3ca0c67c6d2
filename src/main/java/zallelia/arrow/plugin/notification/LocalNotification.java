/*
 * Schedules and cancels local notifications for the Unity side. sendNotification packs the ticker,
 * title, text and key into an Intent for NotificationReceiver and sets an RTC_WAKEUP alarm that
 * will broadcast it, either once or about daily. cancelNotification rebuilds a matching broadcast
 * PendingIntent from the same key and clears both the alarm and the PendingIntent. The primary_key
 * is what links the two calls, and both use the application context of the current Unity activity.
 */
package zallelia.arrow.plugin.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import zallelia.arrow.plugin.io.Log;

public class LocalNotification
{

	/**
	 * fire_time is taken in seconds and multiplied by 1000 below, because RTC_WAKEUP expects epoch
	 * milliseconds; for example, 1700 becomes 1700000.
	 */
	public void sendNotification(String ticker, String title, String text, long fire_time, int primary_key, boolean isRepeat)
	{
		Log.i("Unity", "SendNotificationStart");

		Context context = UnityPlayer.currentActivity.getApplicationContext();

		Intent receiverIntent = new Intent(context, NotificationReceiver.class);
		receiverIntent.putExtra("TICKER", ticker);
		receiverIntent.putExtra("TITLE", title);
		receiverIntent.putExtra("MESSAGE", text);
		receiverIntent.putExtra("PRIMARY_KEY", primary_key);

		// AlarmManager.RTC_WAKEUP is absolute registration
		fire_time *= 1000;
		
		// primary_key is the request code, so sending again with the same key matches the earlier
		// PendingIntent and FLAG_UPDATE_CURRENT replaces its extras and alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
			context, primary_key, receiverIntent,
			PendingIntent.FLAG_UPDATE_CURRENT
		);

		AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    try {
	    	// A repeating alarm first fires near fire_time and then about once a day, and the
	    	// system may shift it to batch wakeups.
	    	if(isRepeat) {
	    		// (type,nexttime,interval,pendingintent)
	    		alarmService.setInexactRepeating(AlarmManager.RTC_WAKEUP, fire_time, AlarmManager.INTERVAL_DAY, pendingIntent);
	    	} else {
	    		// (type,nexttime,pendingintent)
	    		alarmService.set(AlarmManager.RTC_WAKEUP, fire_time, pendingIntent);
			}
		} catch (Exception e) {
			// Scheduling errors are only logged, so the caller gets no sign that no alarm was set.
			android.util.Log.e("Local", e.toString(), e);
		}
	}

	public void cancelNotification(int primary_key)
	{
		Log.i("Unity", "CancelNotificationStart");

		Context context = UnityPlayer.currentActivity.getApplicationContext();
	
		// 同一キーの前回通知登録をクリアする
		Intent receiverIntent = new Intent(context, NotificationReceiver.class);
		// Only the receiver component and primary_key have to match the send call, because extras
		// play no part in PendingIntent matching.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
			context, primary_key, receiverIntent,
	 		PendingIntent.FLAG_CANCEL_CURRENT
		);
		
		AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmService.cancel(pendingIntent);
		// Cancelling the PendingIntent as well drops it, so a later send with this key builds a
		// fresh one.
		pendingIntent.cancel();
	}
}
