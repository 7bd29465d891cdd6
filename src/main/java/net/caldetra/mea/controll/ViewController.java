package net.caldetra.mea.controll;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Navigates between the app's screens.
 */
public class ViewController {

    private static final ViewController sInstance = new ViewController();

    private boolean mPagingEnabled = true;

    private ViewController() {
    }

    public static ViewController getInstance() {
        return sInstance;
    }

    /**
     * Opens one of the app's own deep links, e.g. net.caldetra.mea.ilt://profile/pw-expired.
     */
    public void deepLinkNavigation(String deepLink) {
        Activity activity = Controller.getInstance().currentActivity;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    /**
     * Kept for the screens that page; the app has no pager yet.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }
}
