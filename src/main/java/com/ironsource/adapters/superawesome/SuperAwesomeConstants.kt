package com.ironsource.adapters.superawesome

/**
 * Constants shared by the SuperAwesome adapters.
 *
 * Holds server data keys, error strings and log templates used by
 * [SuperAwesomeAdapter] and its ad-format implementations.
 */
object SuperAwesomeConstants {

    // region  Adapter Metadata

    /** Adapter version. */
    const val ADAPTER_VERSION = "5.5.0"

    // endregion

    // region  Server Data Keys
    // These correspond to the JSON keys included in [AdData.getServerData].

    /** JSON key for the SuperAwesome placement identifier. */
    const val PLACEMENT_ID_KEY = "placementId"

    /** JSON key for the SuperAwesome line-item identifier. */
    const val LINE_ITEM_ID_KEY = "lineItemId"

    /** JSON key for the SuperAwesome creative identifier. */
    const val CREATIVE_ID_KEY = "creativeId"

    /** Name of the server data parameter, used when it is missing. */
    const val SERVER_DATA = "serverData"

    // endregion

    // region  Error Messages

    /** Generic load failure message. */
    const val LOAD_FAILED = "Load Failed"

    /** Sent to [onAdShowFailed][com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener.onAdShowFailed] when no ad is available to show. */
    const val AD_NOT_AVAILABLE = "Ad not available"

    /** No fill message. */
    const val NO_FILL = "No Fill"

    /** Generic show failure message. */
    const val SHOW_FAILED = "Show Failed"

    // endregion

    // region  Log Templates
    // Reused by adapters when formatting IronLog/IronLog.INTERNAL messages.

    /** Log message templates. */
    object Logs {
        /** `String.format(MISSING_PARAM, "<param name>")`. */
        const val MISSING_PARAM = "Missing params - %s"

        /** `String.format(PLACEMENT_ID, "<placement id>")` used in adapter_api verbose logs (single-param form). */
        const val PLACEMENT_ID = "placementId = %s"

        /** `String.format(AD_INFO, "<placementId>", "<lineItemId>", "<creativeId>")`. */
        const val AD_INFO = "placementId = %s, lineItemId = %s, creativeId = %s"

        /** `String.format(EVENT, "<event name>")`. */
        const val EVENT = "event name = %s"
    }

    // endregion
}
