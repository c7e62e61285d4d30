package my.alvinex.common.log;

import android.util.Log;

/**
 * Common log: info only while debug is on, errors always.
 */
public class Logger {
    private static final String TAG = "Logger";
    public static boolean debug;

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
