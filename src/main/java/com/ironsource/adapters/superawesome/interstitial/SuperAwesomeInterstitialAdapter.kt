package com.ironsource.adapters.superawesome.interstitial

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
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrors
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

import tv.superawesome.sdk.publisher.SAInterstitialAd

/**
 * Adapter for SuperAwesome interstitial ads.
 *
 * A single SDK listener is registered once for all instances. Callbacks
 * are forwarded through static maps keyed by placement ID, so the
 * global listener looks up the current adapter listener for that
 * placement at callback time.
 */
class SuperAwesomeInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<SuperAwesomeAdapter>(networkSettings) {

    companion object {
        /** Maps placement ID to callback listener for load events. Used by [SuperAwesomeInterstitialListener] to forward callbacks. */
        private val loadListeners = ConcurrentHashMap<Int, InterstitialAdListener>()

        /** Maps placement ID to callback listener for show events. Used by [SuperAwesomeInterstitialListener] to forward callbacks. */
        private val showListeners = ConcurrentHashMap<Int, InterstitialAdListener>()

        /** Ensures the SuperAwesome listener is registered exactly once. */
        private val wasListenerRegistered = AtomicBoolean(false)

        /** Registers [SuperAwesomeInterstitialListener] as the global SDK listener exactly once; it routes callbacks via the [loadListeners]/[showListeners] maps. */
        private fun registerNetworkListener() {
            // compareAndSet lets only the first caller, across all instances and threads, install
            // the SDK listener; later calls do nothing. The listener holds the map objects
            // themselves, so entries added later are still seen.
            if (wasListenerRegistered.compareAndSet(false, true)) {
                SAInterstitialAd.setListener(
                    SuperAwesomeInterstitialListener(loadListeners, showListeners)
                )
            }
        }
    }

    /**
     * Load and play are posted here, so loadAd and showAd return before the SDK call runs.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Placement ID and listener from the most recent [loadAd] call. */
    private var registeredPlacementId: Int? = null
    private var registeredListener: InterstitialAdListener? = null

    /** Placement ID and listener from the most recent [showAd] call. */
    private var showPlacementId: Int? = null
    private var showListener: InterstitialAdListener? = null

    /**
     * Collects bidding data.
     *
     * Returns an empty map.
     *
     * @param adData ad info
     * @param context application Context
     * @param biddingDataCallback callback to pass resulting bidding data map
     */
    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        // Always succeeds with an empty map.
        biddingDataCallback.onSuccess(emptyMap())
    }

    /**
     * Destroys the ad and cleans up adapter state.
     *
     * @param adData bundles ad info
     */
    override fun destroyAd(adData: AdData) {
        // Two-argument remove deletes an entry only while it still maps to this instance's
        // listener. A newer load or show by another instance on the same placement keeps its
        // callbacks.
        IronLog.ADAPTER_API.verbose()

        // Unregister listeners from static maps
        registeredPlacementId?.let { id -> registeredListener?.let { loadListeners.remove(id, it) } }
        showPlacementId?.let { id -> showListener?.let { showListeners.remove(id, it) } }

        // Clearing these makes a repeated destroyAd remove nothing.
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
        // Reads the placement from adData, not from the server data JSON. A missing or non-numeric
        // value returns false without asking the SDK.
        val placementId = adData.getString(PLACEMENT_ID_KEY)?.toIntOrNull()
        return placementId?.let { SAInterstitialAd.hasAdAvailable(it) } ?: false
    }

    /**
     * Loads an ad from the server data.
     *
     * @param adData ad info holding the server data
     * @param context application Context
     * @param listener interstitial ad listener
     */
    @Throws(JSONException::class)
    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            val message = Logs.MISSING_PARAM.format(SERVER_DATA)
            IronLog.INTERNAL.error(message)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, AdapterErrors.ADAPTER_ERROR_MISSING_PARAMS, message)
            return
        }

        // Malformed server data makes the JSONObject constructor throw JSONException, so loadAd
        // exits without calling onAdLoadFailed.
        val jData = JSONObject(serverData)
        // optString yields "" for a missing key. toIntOrNull turns "", non-numeric text and values
        // beyond Int range into null: "123" gives 123, but "3000000000" gives null.
        val placementId = jData.optString(PLACEMENT_ID_KEY).toIntOrNull()
        val lineItemId = jData.optString(LINE_ITEM_ID_KEY).toIntOrNull()
        val creativeId = jData.optString(CREATIVE_ID_KEY).toIntOrNull()

        // Validate all required parameters
        when {
            // Only the first missing parameter is reported. Every branch returns, so after this
            // block all three ids are non-null Int.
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

        // Register global SDK event listener once
        registerNetworkListener()

        // Register callback listener for this load request
        loadListeners[placementId] = listener
        // Entries are keyed by placement alone. A second load on the same placement replaces the
        // earlier listener, and only the latest one receives callbacks.
        registeredPlacementId = placementId
        registeredListener = listener

        // Load on the main thread
        mainHandler.post {
            SAInterstitialAd.load(placementId, lineItemId, creativeId, context.applicationContext)
        }
    }

    /**
     * Shows a loaded interstitial ad.
     *
     * @param adData ad info
     * @param activity for showing an ad
     * @param listener interstitial ad listener
     */
    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        val placementId = adData.getString(PLACEMENT_ID_KEY)?.toIntOrNull()

        IronLog.ADAPTER_API.verbose(Logs.PLACEMENT_ID.format(placementId))

        // Nothing is registered unless the SDK reports an ad. The show listener is stored before
        // play is posted, so callbacks from play can find it.
        if (placementId != null && isAdAvailable(adData)) {
            // Register callback listener for this show request
            showListeners[placementId] = listener
            showPlacementId = placementId
            showListener = listener
            // Play on the main thread
            mainHandler.post {
                SAInterstitialAd.play(placementId, activity)
            }
        } else {
            listener.onAdShowFailed(1001, AD_NOT_AVAILABLE)
        }
    }
}
