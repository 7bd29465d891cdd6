package net.caldetra.mea.controll;

import android.app.Activity;

/**
 * Holds the app's state that outlives a single screen: the activity currently shown.
 */
public class Controller {

    private static final Controller sInstance = new Controller();

    /** Set by MainActivity when it is created. */
    public Activity currentActivity;

    private Controller() {
    }

    public static Controller getInstance() {
        return sInstance;
    }
}
