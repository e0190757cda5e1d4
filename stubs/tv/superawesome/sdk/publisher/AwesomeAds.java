package tv.superawesome.sdk.publisher;

import android.content.Context;

/**
 * Stand-in for the SuperAwesome ad SDK's start (an ad service, not rebuilt): starting it sets
 * nothing up, and the version is this stand-in's own.
 */
public final class AwesomeAds {
    private static final String VERSION = "stand-in-1.0";

    private AwesomeAds() {
    }

    public static void init(Context context) {
    }

    public static String getVersion() {
        return VERSION;
    }
}
