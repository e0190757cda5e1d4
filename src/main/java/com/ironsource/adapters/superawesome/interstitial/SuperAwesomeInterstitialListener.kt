package com.ironsource.adapters.superawesome.interstitial

import com.ironsource.adapters.superawesome.SuperAwesomeListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronSourceError

/**
 * The SuperAwesome interstitial SDK listener, registered once by [SuperAwesomeInterstitialAdapter].
 *
 * Routes each SDK event to the listener that the placement has in `loadListeners` or
 * `showListeners` when the event arrives, as [SuperAwesomeListener] does.
 */
class SuperAwesomeInterstitialListener(
    loadListeners: Map<Int, InterstitialAdListener>,
    showListeners: Map<Int, InterstitialAdListener>
) : SuperAwesomeListener<InterstitialAdListener>(loadListeners, showListeners, IronSourceError.ERROR_IS_LOAD_NO_FILL)
