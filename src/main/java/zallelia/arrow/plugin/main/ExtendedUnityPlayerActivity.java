package zallelia.arrow.plugin.main;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import zallelia.arrow.plugin.notification.RegistrationIntentService;

public class ExtendedUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register the device for push at start; a token refresh registers it again.
        startService(new Intent(this, RegistrationIntentService.class));
    }

    /**
     * A notification tap on the running game arrives here (SINGLE_TOP); the game reads launch and
     * mid from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
