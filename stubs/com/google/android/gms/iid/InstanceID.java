// Stand-in for Instance ID: a token made from an id kept for this install and the sender.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("InstanceID", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String sender, String scope, Bundle extras) throws IOException {
        if (sender == null || sender.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        // Builds the token locally, unlike Instance ID, which requests it from the server.
        return id + ":" + sender;
    }
}
