package de.calrilix.topticalc.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Gives the SharedPreferences in which every calculator keeps its values and spinner positions.
 */
public class Pref {

    //Singleton
    private static Pref instance = null;

    private Pref() {
    }

    public static Pref getInstance() {
        if (instance == null) {
            instance = new Pref();
        }
        return instance;
    }

    public SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
