package com.ironsource.adapters.superawesome.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ironsource.adapters.superawesome.SuperAwesomeAdapter
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.AD_NOT_AVAILABLE
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.CREATIVE_ID_KEY
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.LINE_ITEM_ID_KEY
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.Logs
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.PLACEMENT_ID_KEY
import com.ironsource.adapters.superawesome.SuperAwesomeConstants.SERVER_DATA
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrors
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import tv.superawesome.sdk.publisher.SAVideoAd

/**
 * Adapter for SuperAwesome rewarded video ads.
 *
 * Uses a single static [SuperAwesomeRewardedListener] forwarding
 * callbacks through [loadListeners] and [showListeners] keyed by placement ID.
 */
class SuperAwesomeRewardedAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseRewardedVideo<SuperAwesomeAdapter>(networkSettings) {

    companion object {
        /** Maps placement ID to callback listener for load events. Used by [SuperAwesomeRewardedListener] to forward callbacks. */
        private val loadListeners = ConcurrentHashMap<Int, RewardedVideoAdListener>()

        /** Maps placement ID to callback listener for show events. Used by [SuperAwesomeRewardedListener] to forward callbacks. */
        private val showListeners = ConcurrentHashMap<Int, RewardedVideoAdListener>()

        /** Ensures the SuperAwesome listener is registered exactly once. */
        private val wasListenerRegistered = AtomicBoolean(false)

        /** Registers [SuperAwesomeRewardedListener] as the global SDK listener exactly once; it routes callbacks via the [loadListeners]/[showListeners] maps. */
        private fun registerNetworkListener() {
            // Only the first caller in the process sets the SAVideoAd listener, even under
            // concurrent loads. It is given the maps themselves, so later entries are visible to
            // it.
            if (wasListenerRegistered.compareAndSet(false, true)) {
                SAVideoAd.setListener(
                    SuperAwesomeRewardedListener(loadListeners, showListeners)
                )
            }
        }
    }

    /**
     * The SDK load and play calls run later on the main thread, after loadAd or showAd has
     * returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Placement ID and listener from the most recent [loadAd] call. */
    private var registeredPlacementId: Int? = null
    private var registeredListener: RewardedVideoAdListener? = null

    /** Placement ID and listener from the most recent [showAd] call. */
    private var showPlacementId: Int? = null
    private var showListener: RewardedVideoAdListener? = null

    /**
     * Collects bidding data.
     *
     * @param adData ad info
     * @param context application Context
     * @param biddingDataCallback callback to pass resulting bidding data map
     */
    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        // Always reports success with no bidding data.
        biddingDataCallback.onSuccess(emptyMap())
    }

    /**
     * Destroys the ad and cleans up adapter state.
     *
     * @param adData bundles ad info
     */
    override fun destroyAd(adData: AdData) {
        // remove(id, listener) takes out an entry only if it still holds this instance's listener.
        // Another instance that has since loaded or shown the same placement is left intact.
        IronLog.ADAPTER_API.verbose()

        // Unregister listeners from static maps
        registeredPlacementId?.let { id -> registeredListener?.let { loadListeners.remove(id, it) } }
        showPlacementId?.let { id -> showListener?.let { showListeners.remove(id, it) } }

        // After clearing, a second destroyAd finds nothing to remove.
        registeredPlacementId = null
        registeredListener = null
        showPlacementId = null
        showListener = null
    }

    /**
     * Checks if an ad is ready to show.
     *
     * @param adData bundles ad info
     * @return true if the SDK reports the ad is available
     */
    override fun isAdAvailable(adData: AdData): Boolean {
        // The placement comes from adData, not the server data JSON. An absent or non-numeric
        // value returns false with no SDK call.
        val placementId = adData.getString(PLACEMENT_ID_KEY)?.toIntOrNull()
        return placementId?.let { SAVideoAd.hasAdAvailable(it) } ?: false
    }

    /**
     * Loads an ad from the server data.
     *
     * @param adData ad info holding the server data
     * @param context application Context
     * @param listener rewarded ad listener
     */
    @Throws(JSONException::class)
    override fun loadAd(adData: AdData, context: Context, listener: RewardedVideoAdListener) {
        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            val message = Logs.MISSING_PARAM.format(SERVER_DATA)
            IronLog.INTERNAL.error(message)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS, message)
            return
        }

        // Invalid JSON throws JSONException out of loadAd, and no load failure is reported to the
        // listener.
        val jData = JSONObject(serverData)
        // A missing key gives "" from optString, and toIntOrNull returns null for "", text and
        // numbers outside Int range. For example, "42" gives 42 and "9999999999" gives null.
        val placementId = jData.optString(PLACEMENT_ID_KEY).toIntOrNull()
        val lineItemId = jData.optString(LINE_ITEM_ID_KEY).toIntOrNull()
        val creativeId = jData.optString(CREATIVE_ID_KEY).toIntOrNull()

        // Validate all required parameters
        when {
            // Checks run in order, so only the first absent id is reported. Each branch returns,
            // which smart-casts all three ids to Int below.
            placementId == null -> {
                val message = Logs.MISSING_PARAM.format(PLACEMENT_ID_KEY)
                IronLog.INTERNAL.error(message)
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS, message)
                return
            }
            lineItemId == null -> {
                val message = Logs.MISSING_PARAM.format(LINE_ITEM_ID_KEY)
                IronLog.INTERNAL.error(message)
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS, message)
                return
            }
            creativeId == null -> {
                val message = Logs.MISSING_PARAM.format(CREATIVE_ID_KEY)
                IronLog.INTERNAL.error(message)
                listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS, message)
                return
            }
        }

        IronLog.ADAPTER_API.verbose(Logs.AD_INFO.format(placementId, lineItemId, creativeId))

        // Register static listener
        registerNetworkListener()

        // Register callback listener for this load request
        loadListeners[placementId] = listener
        // Keyed only by placement: a later load on the same placement overwrites this listener,
        // and the earlier caller gets no further load callbacks.
        registeredPlacementId = placementId
        registeredListener = listener

        // Load on the main thread
        mainHandler.post {
            SAVideoAd.load(placementId, lineItemId, creativeId, context.applicationContext)
        }
    }

    /**
     * Shows a loaded rewarded video ad.
     *
     * @param adData ad info
     * @param activity for showing an ad
     * @param listener rewarded ad listener
     */
    override fun showAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        val placementId = adData.getString(PLACEMENT_ID_KEY)?.toIntOrNull()

        IronLog.ADAPTER_API.verbose(Logs.PLACEMENT_ID.format(placementId))

        // A failed show registers nothing. On success, the map entry is written before play is
        // posted, so show callbacks reach this listener.
        if (placementId != null && isAdAvailable(adData)) {
            // Register callback listener for this show request
            showListeners[placementId] = listener
            showPlacementId = placementId
            showListener = listener
            // Play on the main thread
            mainHandler.post {
                SAVideoAd.play(placementId, activity)
            }
        } else {
            listener.onAdShowFailed(1001, AD_NOT_AVAILABLE)
        }
    }
}
