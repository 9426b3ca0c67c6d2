// Stand-in for the Pnote push service: a registered token is kept in the preferences "pnote".
package com.sega.pnote;

import android.content.Context;

public class PnoteUtil {
    public static String getSenderId() {
        return System.getProperty("pnote.senderId", "");
    }

    public static void registDevice(Context context, String token) {
        context.getSharedPreferences("pnote", Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }
}
