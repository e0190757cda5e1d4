/*
 * Rewarded-video form of the shared event routing. It passes the rewarded no-fill code, and when
 * the video ends it tells the listener the ad ended and then grants the reward.
 */
package com.ironsource.adapters.superawesome.rewarded

import com.ironsource.adapters.superawesome.SuperAwesomeListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.logger.IronSourceError

/**
 * The SuperAwesome rewarded video SDK listener, registered once by [SuperAwesomeRewardedAdapter].
 *
 * Routes each SDK event to the listener that the placement has in `loadListeners` or
 * `showListeners` when the event arrives, as [SuperAwesomeListener] does; the end of the video
 * earns the reward.
 */
class SuperAwesomeRewardedListener(
    loadListeners: Map<Int, RewardedVideoAdListener>,
    showListeners: Map<Int, RewardedVideoAdListener>
) : SuperAwesomeListener<RewardedVideoAdListener>(loadListeners, showListeners, IronSourceError.ERROR_RV_LOAD_NO_FILL) {

    override fun onAdEnded(listener: RewardedVideoAdListener) {
        super.onAdEnded(listener)
        // The reward comes after onAdEnded on the same listener, giving the order ended, then
        // rewarded.
        listener.onAdRewarded()
    }
}
