/*
 * Forwards info-level messages to Android's logcat under the given tag.
 */
package zallelia.arrow.plugin.io;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
