package de.calrilix.topticalc.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * This class provides methods to create Toasts from anywhere in the code
 */
public class ToastIt {

    //Singleton
    private static ToastIt instance = null;

    private ToastIt() {
    }

    /**
     * Holds no state; the singleton only gives one shared access point.
     */
    public static ToastIt getInstance() {
        if(instance == null) {
            instance = new ToastIt();
        }
        return instance;
    }

    /**
     * Creates a LENGTH_LONG toast with message
     * @param context   Context to show the toast in
     * @param message   The message to show
     */
    public void createToast(Context context, CharSequence message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread; the duration is
        // always LENGTH_LONG.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }

}
