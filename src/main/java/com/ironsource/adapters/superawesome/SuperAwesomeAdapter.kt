/*
 * Starts SuperAwesome for LevelPlay and reports the versions LevelPlay shows. init starts the SDK
 * and reports success straight away, and the two getters return the SDK's version and this
 * adapter's fixed constant.
 */
package com.ironsource.adapters.superawesome

import android.content.Context

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

import tv.superawesome.sdk.publisher.AwesomeAds

/**
 * Network adapter for SuperAwesome, created by LevelPlay.
 *
 * Starts the SuperAwesome SDK and reports the adapter and SDK versions. The ad-format adapters
 * name it as their network adapter.
 */
class SuperAwesomeAdapter : LevelPlayBaseAdapter() {

    /**
     * Starts the SDK with the application context and reports success.
     *
     * @param adData ad info
     * @param context application Context
     * @param listener network initialization listener
     */
    override fun init(adData: AdData, context: Context, listener: NetworkInitializationListener?) {
        IronLog.ADAPTER_API.verbose()
        // Whatever context the caller passes, only its application context reaches the SDK, so a
        // short-lived activity is never handed over.
        AwesomeAds.init(context.applicationContext)
        // Success is reported as soon as AwesomeAds.init returns, without waiting for any SDK
        // callback; a null listener simply gets nothing.
        listener?.onInitSuccess()
    }

    /** The SuperAwesome SDK's own version. */
    override fun getNetworkSDKVersion(): String = AwesomeAds.getVersion()

    /** This adapter's version. */
    override fun getAdapterVersion(): String = SuperAwesomeConstants.ADAPTER_VERSION
}
