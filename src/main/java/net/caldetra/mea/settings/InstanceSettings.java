package net.caldetra.mea.settings;

/**
 * The URL of the conference instance the app talks to; null means the default instance.
 */
public final class InstanceSettings {

    private static String sCurrentInstanceUrl;

    private InstanceSettings() {
    }

    public static void setCurrentInstanceUrl(String url) {
        sCurrentInstanceUrl = url;
    }

    public static String getCurrentInstanceUrl() {
        return sCurrentInstanceUrl;
    }
}
