/*
 * Robolectric tests of the push side: GCM messages go through MyGcmListenerService and become
 * notification 0, status messages are logged under the tag Pnote, and registration stores its
 * token in the pnote preferences. Launch, token refresh and a tap on the running game are checked
 * too.
 */
package zallelia.arrow.plugin.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import com.google.android.gms.iid.InstanceID;
import com.unity3d.player.UnityPlayer;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import zallelia.arrow.plugin.main.ExtendedUnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads a posted notification by id from the shadow NotificationManager; null if nothing was
     * posted under that id.
     */
    static Notification notification(int id) {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Delivers a GCM intent with the given field/value pairs; returns notification 0. */
    private static Notification push(String... fields) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Fields come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < fields.length; i += 2) {
            intent.putExtra(fields[i], fields[i + 1]);
        }
        // startCommand calls onStartCommand synchronously with startId 1, so the notification
        // exists once this returns.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
        // Every message is expected under id 0, so a later push replaces an earlier one.
        return notification(0);
    }

    @Test
    public void messagePostsNotificationThatOpensGame() {
        Notification n = push("alert", "Hi", "badge", "3", "subtext", "s", "info", "i", "launch", "u", "mid", "m");
        assertEquals("Arrow", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, n.number);
        assertEquals("s", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("i", n.extras.getString(Notification.EXTRA_INFO_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ExtendedUnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("u", tap.getStringExtra("launch"));
        assertEquals("m", tap.getStringExtra("mid"));
        // Exactly FLAG_ACTIVITY_SINGLE_TOP is expected, so a tap on the running game reaches its
        // onNewIntent.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
    }

    @Test
    public void optionalFieldsFollowTheRules() {
        // A negative badge is expected to give number 0, an empty subtext no subtext, and big-text
        // without summary-text no BigTextStyle.
        Notification n = push("alert", "a", "badge", "-1", "subtext", "", "big-text", "long");
        assertEquals(0, n.number);
        assertNull(n.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertNull(n.extras.getString(Notification.EXTRA_TEMPLATE));
        n = push("alert", "a", "badge", "1", "summary-text", "sum");
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void messageWithoutNumericBadgePostsNothing() {
        // Badge parsing is expected to fail before anything is posted, and the exception
        // propagates out of the service.
        assertThrows(NumberFormatException.class, () -> push("alert", "a", "badge", "x"));
        assertNull(notification(0));
    }

    @Test
    public void statusCallbacksLog() {
        push("message_type", "deleted_messages");
        push("message_type", "send_event", "google.message_id", "7");
        push("message_type", "send_error", "google.message_id", "8", "error", "E");
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Pnote");
        // Each status callback logs its name, a colon and its ids, in the order pushed;
        // deleted_messages has no id.
        assertEquals("onDeletedMessages:", logged.get(0).msg);
        assertEquals("onMessageSent:7", logged.get(1).msg);
        assertEquals("onSendError:8,E", logged.get(2).msg);
    }

    private String register(Intent intent) {
        // Calls onHandleIntent directly so registration finishes on this thread; the token is null
        // if nothing was registered.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
        return context.getSharedPreferences("pnote", 0).getString("token", null);
    }

    @Test
    public void launchRegistersDeviceForPush() throws Exception {
        ExtendedUnityPlayerActivity game = Robolectric.setupActivity(ExtendedUnityPlayerActivity.class);
        assertSame(game, UnityPlayer.currentActivity);
        Intent started = shadowOf(game).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        // PnoteUtil reads the sender id from this property, cleared in finally for other tests;
        // the token for one install and sender repeats, so asking again gives the stored value.
        System.setProperty("pnote.senderId", "1234");
        try {
            assertEquals(InstanceID.getInstance(context).getToken("1234", "GCM", null), register(started));
        } finally {
            System.clearProperty("pnote.senderId");
        }
    }

    @Test
    public void noSenderIdRegistersNothing() {
        // Without the property the sender id is empty and no token is expected to be stored.
        assertNull(register(new Intent(context, RegistrationIntentService.class)));
    }

    @Test
    public void tokenRefreshStartsRegistration() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        // Token refresh is expected to start RegistrationIntentService from the application
        // context.
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tapOnRunningGameBecomesItsIntent() {
        ActivityController<ExtendedUnityPlayerActivity> game = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
        // newIntent goes through onNewIntent, whose setIntent makes getIntent return the tap's
        // intent.
        game.newIntent(new Intent().putExtra("mid", "m2"));
        assertEquals("m2", game.get().getIntent().getStringExtra("mid"));
    }
}
