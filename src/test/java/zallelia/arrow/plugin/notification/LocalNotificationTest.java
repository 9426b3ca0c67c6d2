/*
 * Robolectric tests of LocalNotification's scheduling: each test launches the game activity, calls
 * sendNotification or cancelNotification, and inspects the alarms kept by the shadow AlarmManager.
 * The alarms and extras helpers are also used by NotificationExample.
 */
package zallelia.arrow.plugin.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import com.unity3d.player.UnityPlayer;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import zallelia.arrow.plugin.main.ExtendedUnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private final LocalNotification game = new LocalNotification();

    @Before
    public void launchGame() {
        // Creating the activity sets UnityPlayer.currentActivity, which alarms() reads; without it
        // that lookup meets null.
        Robolectric.setupActivity(ExtendedUnityPlayerActivity.class);
    }

    static List<ScheduledAlarm> alarms() {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static Intent extras(ScheduledAlarm alarm) {
        // Returns the intent wrapped by the alarm's PendingIntent, which holds the extras such as
        // MESSAGE and PRIMARY_KEY.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void dueAlarmPostsNotificationUnderKey() throws Exception {
        // Arguments are ticker, title, text, time in seconds, key and a daily-repeat flag:
        // 1500000000 s becomes a trigger of 1500000000000 ms.
        game.sendNotification("tick", "Title", "Text", 1500000000L, 7, false);
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1500000000000L, alarm.getTriggerAtMs());

        // Firing the alarm sends its broadcast; idling the main looper delivers it so the
        // notification exists before the checks.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = PushTest.notification(7);
        assertEquals("tick", posted.tickerText);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", posted.extras.getString(Notification.EXTRA_TEXT));
        assertNotEquals(0, posted.icon);
        assertEquals(ExtendedUnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sameKeyReplacesAlarmAndRepeatsDaily() {
        game.sendNotification("a", "A", "first", 100, 3, true);
        // Same key 3 a second time: the alarm is replaced, not added, and keeps the newer extras.
        game.sendNotification("b", "B", "second", 200, 3, true);
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());
        assertEquals("second", extras(alarms().get(0)).getStringExtra("MESSAGE"));
    }

    @Test
    public void cancelRemovesOnlyThatKey() {
        game.sendNotification("a", "A", "a", 100, 1, false);
        game.sendNotification("b", "B", "b", 200, 2, false);
        game.cancelNotification(1);
        assertEquals(1, alarms().size());
        assertEquals(2, extras(alarms().get(0)).getIntExtra("PRIMARY_KEY", 0));
    }
}
