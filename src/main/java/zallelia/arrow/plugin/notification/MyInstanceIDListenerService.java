package zallelia.arrow.plugin.notification;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "Pnote";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "GCM Refresh Token");
        // Fetch updated Instance ID token and register it.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // The token was rotated, so registration reruns to hand the new token to the server.
        startService(intent);
    }
}
