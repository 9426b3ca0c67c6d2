/*
 * Fetches the GCM instance token for PnoteUtil's sender id on a worker thread and hands it to
 * PnoteUtil.registDevice; MyInstanceIDListenerService starts it whenever the token refreshes.
 */
package zallelia.arrow.plugin.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.sega.pnote.PnoteUtil;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "Pnote";

    public RegistrationIntentService() {
        // Here the sender id only names the IntentService worker thread.
        super(PnoteUtil.getSenderId());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String instanceToken = instanceID.getToken(PnoteUtil.getSenderId(), "GCM", null);
            Log.d(TAG, "GCM Registration Token received");
            PnoteUtil.registDevice(this, instanceToken);
        } catch (Exception e) {
            // Any exception from fetching the token or registering it is only logged, and nothing
            // retries from here.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
