package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;

import net.caldetra.mea.controll.Controller;

/**
 * The user's app-wide preferences, read from the app's SharedPreferences.
 */
public class GlobalPreferences {

    public static final String PREFERENCES_NAME = "global_preferences";
    public static final String KEY_CURRENT_CONVENTION = "currentConvention";
    public static final String KEY_USAGE_TRACKING = "userEnabledUsageTracking.";

    private static final GlobalPreferences sInstance = new GlobalPreferences();

    private GlobalPreferences() {
    }

    public static GlobalPreferences getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return Controller.getInstance().currentActivity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The current convention's id, or null when none is chosen. */
    public Long getCurrentConventionLong() {
        SharedPreferences preferences = getPreferences();
        return preferences.contains(KEY_CURRENT_CONVENTION) ? preferences.getLong(KEY_CURRENT_CONVENTION, 0) : null;
    }

    public String getCurrentConventionString() {
        Long convention = getCurrentConventionLong();
        return convention == null ? null : convention.toString();
    }

    /** Whether the user agreed to usage tracking for the convention. */
    public boolean getUserEnabledUsageTracking(String convention) {
        return getPreferences().getBoolean(KEY_USAGE_TRACKING + convention, false);
    }
}
