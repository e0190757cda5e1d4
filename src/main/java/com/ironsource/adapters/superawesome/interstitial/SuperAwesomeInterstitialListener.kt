package com.ironsource.adapters.superawesome.interstitial

import com.ironsource.adapters.superawesome.SuperAwesomeConstants.LOAD_FAILED
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.Logs
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.NO_FILL
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.SHOW_FAILED
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError

import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

/**
 * The SuperAwesome interstitial SDK listener, registered once by [SuperAwesomeInterstitialAdapter].
 *
 * Routes each SDK event to the listener that the placement has in [loadListeners] or
 * [showListeners] when the event arrives. An event for a placement with no listener is only logged.
 */
class SuperAwesomeInterstitialListener(
    private val loadListeners: Map<Int, InterstitialAdListener>,
    private val showListeners: Map<Int, InterstitialAdListener>
) : SAInterface {

    override fun onEvent(placementId: Int, event: SAEvent) {
        IronLog.ADAPTER_CALLBACK.verbose(Logs.EVENT.format(event.name))
        when (event) {
            SAEvent.adLoaded, SAEvent.adAlreadyLoaded -> loadListeners[placementId]?.onAdLoadSuccess()
            SAEvent.adEmpty -> loadListeners[placementId]?.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, IronSourceError.ERROR_IS_LOAD_NO_FILL, NO_FILL
            )
            SAEvent.adFailedToLoad -> loadListeners[placementId]?.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, IronSourceError.ERROR_CODE_GENERIC, LOAD_FAILED
            )
            SAEvent.adShown -> showListeners[placementId]?.onAdOpened()
            SAEvent.adFailedToShow -> showListeners[placementId]?.onAdShowFailed(IronSourceError.ERROR_CODE_GENERIC, SHOW_FAILED)
            SAEvent.adClicked -> showListeners[placementId]?.onAdClicked()
            SAEvent.adEnded -> showListeners[placementId]?.onAdEnded()
            SAEvent.adClosed -> showListeners[placementId]?.onAdClosed()
        }
    }
}
