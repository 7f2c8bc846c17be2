package de.calrilix.topticalc.tools;

import android.util.Log;

/**
 * Writes debug messages of the app to android.util.Log.
 */
public class Logger {

    private static final String TAG = "OpticsCalc";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(int value) {
        Log.d(TAG, String.valueOf(value));
    }
}
