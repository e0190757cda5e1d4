/*
 * Turns SuperAwesome SDK events into LevelPlay listener calls for one ad format, keyed by the
 * SDK's numeric placement id. Load-phase events go to the listener in loadListeners and show-phase
 * events to the one in showListeners. Both maps are kept by reference and not copied, so whatever
 * their owner has put in or removed by the time an event arrives decides who hears it. Subclasses
 * supply the format's no-fill code and may extend onAdEnded.
 */
package com.ironsource.adapters.superawesome

import com.ironsource.adapters.superawesome.SuperAwesomeConstants.LOAD_FAILED
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.Logs
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.NO_FILL
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.SHOW_FAILED
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdInteractionListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError

import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

/**
 * The routing shared by the SuperAwesome SDK listeners of each ad format.
 *
 * Routes each SDK event to the listener that the placement has in [loadListeners] or
 * [showListeners] when the event arrives. An event for a placement with no listener is only logged.
 *
 * @param noFillCode the format's own no-fill error code
 */
open class SuperAwesomeListener<L : AdapterAdInteractionListener>(
    private val loadListeners: Map<Int, L>,
    private val showListeners: Map<Int, L>,
    private val noFillCode: Int
) : SAInterface {

    override fun onEvent(placementId: Int, event: SAEvent) {
        IronLog.ADAPTER_CALLBACK.verbose(Logs.EVENT.format(event.name))
        when (event) {
            // An ad already loaded for the placement also counts as a load success, so a repeated
            // load still completes.
            SAEvent.adLoaded, SAEvent.adAlreadyLoaded -> loadListeners[placementId]?.onAdLoadSuccess()
            // Empty means the SDK had no ad to give. It is reported as no fill with the format's
            // own code, unlike adFailedToLoad, which is an internal error with the generic code.
            SAEvent.adEmpty -> loadListeners[placementId]?.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, noFillCode, NO_FILL
            )
            SAEvent.adFailedToLoad -> loadListeners[placementId]?.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, IronSourceError.ERROR_CODE_GENERIC, LOAD_FAILED
            )
            SAEvent.adShown -> showListeners[placementId]?.onAdOpened()
            SAEvent.adFailedToShow -> showListeners[placementId]?.onAdShowFailed(IronSourceError.ERROR_CODE_GENERIC, SHOW_FAILED)
            SAEvent.adClicked -> showListeners[placementId]?.onAdClicked()
            // Goes through the overridable hook so the rewarded subclass can add its reward after
            // onAdEnded.
            SAEvent.adEnded -> showListeners[placementId]?.let { onAdEnded(it) }
            SAEvent.adClosed -> showListeners[placementId]?.onAdClosed()
        }
    }

    /** Tells [listener] that the ad has ended. */
    protected open fun onAdEnded(listener: L) {
        listener.onAdEnded()
    }
}
