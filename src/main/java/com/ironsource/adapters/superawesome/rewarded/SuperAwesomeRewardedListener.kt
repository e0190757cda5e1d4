package com.ironsource.adapters.superawesome.rewarded

import com.ironsource.adapters.superawesome.SuperAwesomeConstants.LOAD_FAILED
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.Logs
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.NO_FILL
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.SHOW_FAILED
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.logger.IronSourceError

import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface

/**
 * The SuperAwesome rewarded video SDK listener, registered once by [SuperAwesomeRewardedAdapter].
 *
 * Routes each SDK event to the listener that the placement has in [loadListeners] or
 * [showListeners] when the event arrives; the end of the video earns the reward. An event for a
 * placement with no listener is only logged.
 */
class SuperAwesomeRewardedListener(
    private val loadListeners: Map<Int, RewardedVideoAdListener>,
    private val showListeners: Map<Int, RewardedVideoAdListener>
) : SAInterface {

    override fun onEvent(placementId: Int, event: SAEvent) {
        IronLog.ADAPTER_CALLBACK.verbose(Logs.EVENT.format(event.name))
        when (event) {
            SAEvent.adLoaded, SAEvent.adAlreadyLoaded -> loadListeners[placementId]?.onAdLoadSuccess()
            SAEvent.adEmpty -> loadListeners[placementId]?.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL, IronSourceError.ERROR_RV_LOAD_NO_FILL, NO_FILL
            )
            SAEvent.adFailedToLoad -> loadListeners[placementId]?.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, IronSourceError.ERROR_CODE_GENERIC, LOAD_FAILED
            )
            SAEvent.adShown -> showListeners[placementId]?.onAdOpened()
            SAEvent.adFailedToShow -> showListeners[placementId]?.onAdShowFailed(IronSourceError.ERROR_CODE_GENERIC, SHOW_FAILED)
            SAEvent.adClicked -> showListeners[placementId]?.onAdClicked()
            SAEvent.adEnded -> showListeners[placementId]?.let {
                it.onAdEnded()
                it.onAdRewarded()
            }
            SAEvent.adClosed -> showListeners[placementId]?.onAdClosed()
        }
    }
}
