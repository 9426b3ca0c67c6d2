// Stand-in for Unity's player: only the activity that plug-ins read. Unity itself is not rebuilt.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
