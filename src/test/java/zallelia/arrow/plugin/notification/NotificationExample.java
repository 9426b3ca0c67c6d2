/*
 * Schedules three notifications, cancels one, prints each remaining alarm, then fires one and
 * prints the notification it posts; it asserts nothing.
 */
package zallelia.arrow.plugin.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import zallelia.arrow.plugin.main.ExtendedUnityPlayerActivity;

/** The start: does the game's part under Robolectric and prints the alarms and what is posted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationExample {
    @Test
    public void run() throws Exception {
        Robolectric.setupActivity(ExtendedUnityPlayerActivity.class);
        // sendNotification takes seconds since the epoch, so now + 60 is one minute ahead.
        long now = System.currentTimeMillis() / 1000;
        LocalNotification game = new LocalNotification();
        game.sendNotification("Stamina", "Arrow", "Stamina is full", now + 60, 1, false);
        game.sendNotification("Bonus", "Arrow", "Daily bonus", now + 3600, 2, true);
        game.sendNotification("Event", "Arrow", "Event soon", now + 120, 3, false);
        // Cancelling key 3 leaves only the alarms for keys 1 and 2 to print.
        game.cancelNotification(3);
        for (ScheduledAlarm alarm : LocalNotificationTest.alarms()) {
            System.out.println("alarm: key " + LocalNotificationTest.extras(alarm).getIntExtra("PRIMARY_KEY", 0)
                    + " at " + alarm.getTriggerAtMs() + " every " + alarm.getIntervalMs() + " ms");
        }
        // Takes whichever alarm the shadow lists first; its key is read back below so the
        // notification lookup matches it.
        ScheduledAlarm due = LocalNotificationTest.alarms().get(0);
        due.operation.send();
        // Delivers the fired broadcast on the main looper so the notification is posted before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = PushTest.notification(LocalNotificationTest.extras(due).getIntExtra("PRIMARY_KEY", 0));
        System.out.println("posted: " + n.extras.get(Notification.EXTRA_TITLE) + " - " + n.extras.get(Notification.EXTRA_TEXT));
    }
}
