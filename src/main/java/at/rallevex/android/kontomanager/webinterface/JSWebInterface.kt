/*
 * Exposes methods that page JavaScript can call once this object is registered on a WebView, and
 * turns those calls into TrackerManager events, tracker switches, OneSignal login or logout, and a
 * rating request passed to a callback. Each method checks its string arguments first. Null, blank
 * or unparseable input becomes a TrackError event wrapping JSWebInterfaceException, and the method
 * then returns. JSON arguments are parsed with org.json: logEvent keeps only typed values through
 * mapFromJson, while setTags turns every value into a string.
 */
package at.rallevex.android.kontomanager.webinterface

import android.webkit.JavascriptInterface

import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate

import com.onesignal.common.toMap

import java.math.BigDecimal

import org.json.JSONException
import org.json.JSONObject

class JSWebInterface(
    private val trackerManager: TrackerManager,
    private val oneSignalDelegate: OneSignalDelegate,
    private val requestRatingCallback: RequestRatingCallback,
) {

    /**
     * This is a fun interface, so the owner can pass a lambda as the callback.
     */
    fun interface RequestRatingCallback { fun requestRating() }

    @JavascriptInterface
    fun requestRating() {
        // JavascriptInterface calls arrive on a WebView background thread, so the callback is
        // invoked off the main thread.
        requestRatingCallback.requestRating()
    }

    @JavascriptInterface
    fun logEvent(name: String?, jsonParams: String?) {
        // Both arguments must be non-null, but an empty JSON string still passes and gives an
        // empty parameter map.
        if (name == null || jsonParams == null) {
            trackerManager.track(
                TrackingEvent.TrackError(
                    JSWebInterfaceException("logEvent - JSON parameters or name null")
                )
            )
            return
        }
        // Parameters come from mapFromJson, so malformed JSON still sends the event, only without
        // parameters.
        trackerManager.track(
            TrackingEvent.TrackWebEvent(
                name = name,
                parameters = mapFromJson(jsonParams)
            )
        )
    }

    @JavascriptInterface
    fun setUserProperty(name: String?, value: String?) {
        if (name == null || value == null) {
            trackerManager.track(
                TrackingEvent.TrackError(JSWebInterfaceException("setUserProperty - JSON name or value null"))
            )
            return
        }
        trackerManager.track(
            TrackingEvent.SetUserProperty(
                name = name,
                value = value
            )
        )
    }

    @JavascriptInterface
    fun setTags(jsonParams: String?) {
        // Blank input such as "  " is rejected here, before it reaches the JSON parser.
        if (jsonParams.isNullOrBlank()) {
            trackerManager.track(
                TrackingEvent.TrackError(
                    JSWebInterfaceException("JSON parameters null or blank")
                )
            )
            return
        }

        val map = try {
            // Every value is stored by its string form, for example {"plan":"pro","n":2} becomes
            // plan="pro" and n="2".
            JSONObject(jsonParams).toMap().map { (key, value) -> key to value.toString() }.toMap()
        } catch (e: JSONException) {
            trackerManager.track(TrackingEvent.TrackError(JSWebInterfaceException("setTags - failed to parse JSON")))
            // A parse failure sends no tags at all, not a partial set.
            return
        }
        trackerManager.track(
            TrackingEvent.SetTags(map)
        )
    }

    @JavascriptInterface
    fun setSDKEnabled(id: String?, isEnabledRaw: String?) {
        if (id.isNullOrBlank()) {
            trackerManager.track(
                TrackingEvent.TrackError(
                    JSWebInterfaceException("setSDKEnabled - id null or blank")
                )
            )
            return
        }
        // toBoolean is true only for "true" in any letter case, so other non-null text such as "1"
        // or "yes" disables the tracker.
        val isEnabled = isEnabledRaw?.toBoolean() ?: run {
            trackerManager.track(TrackingEvent.TrackError(JSWebInterfaceException("setSDKEnabled - isEnabled null")))
            return
        }
        // Ids are matched exactly against the known tracker ids, and an unmatched id is reported
        // and ignored.
        val trackerId = id.toTrackerId()

        if (trackerId == null) {
            trackerManager.track(TrackingEvent.TrackError(JSWebInterfaceException("Unknown tracker id $id")))
            return
        }
        trackerManager.setTrackerEnabled(trackerId, isEnabled)
    }

    @JavascriptInterface
    fun loginOneSignal(externalUserId: String?) = if (externalUserId.isNullOrBlank()) {
        trackerManager.track(TrackingEvent.TrackError(
            JSWebInterfaceException("loginOneSignal - externalUserId null or blank")))
    } else oneSignalDelegate.login(externalUserId)

    @JavascriptInterface
    fun logoutOneSignal() = oneSignalDelegate.logout()

    /**
     * Parses a valid JSON string into a Map
     * Values of:
     * "String"-types get stored as Strings
     * "Int"-types get stored as Integers
     * "Float/Number"-types get stored as Doubles
     * "Long"-types get stored as Longs
     * otherwise an error is reported to the TrackerManager and they aren't added to the Map.
     */
    private fun mapFromJson(json: String): Map<String, Any> = if (json.isEmpty()) emptyMap()
    else {
        // The results are gathered in a mutable map so the error path can empty it.
        val output: MutableMap<String, Any> = mutableMapOf()
        try {
            val jsonObject = JSONObject(json)
            for (key in jsonObject.keys()) {
                // The get operator returns the parsed JSON type, for example
                // {"a":1,"b":2.5,"c":true} yields a=1 as Int and b=2.5 as Double, while c, a
                // Boolean, is reported and skipped.
                val value = jsonObject[key]
                when (value) {
                    is String -> output[key] = value
                    is Int -> output[key] = value
                    is BigDecimal -> output[key] = value.toDouble()
                    is Double -> output[key] = value
                    is Long -> output[key] = value
                    else -> trackerManager.track(
                        TrackingEvent.TrackError(
                            JSWebInterfaceException("Value for key $key not one of [String, Integer, Long, Double]")
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            trackerManager.track(
                TrackingEvent.TrackError(
                    JSWebInterfaceException("Failed to parse JSON, returning empty map.")
                )
            )
            // On this path the caller always receives an empty map.
            output.clear()
        }
        output
    }

    companion object {
        /**
         * This is the name intended for exposing this object to page JavaScript.
         */
        const val JS_WEBINTERFACE = "androidInterface"
    }
}
