// Stand-in for GCM's listener service: hands each delivered intent to the callback its message_type names.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Callbacks run on the calling thread and the intent action is ignored, unlike GCM, which
        // handles messages on a background thread.
        Bundle data = intent.getExtras();
        String type = data.getString("message_type");
        String id = data.getString("google.message_id");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(id);
        } else if ("send_error".equals(type)) {
            onSendError(id, data.getString("error"));
        } else {
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {}

    public void onDeletedMessages() {}

    public void onMessageSent(String msgId) {}

    public void onSendError(String msgId, String error) {}
}
