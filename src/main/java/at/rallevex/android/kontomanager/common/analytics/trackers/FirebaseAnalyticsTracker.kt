/*
 * Maps app TrackingEvents to analytics events and user properties. Before forwarding anything, it
 * checks the enabled flag persisted in AnalyticsSharedPreferences. The persisted flag is the
 * source of truth: init pushes it into the delegate's collection setting, and setEnabled updates
 * both. Event types this tracker does not handle are ignored.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferences

class FirebaseAnalyticsTracker(
    private val firebaseAnalyticsDelegate: FirebaseAnalyticsDelegate,
    private val analyticsSharedPreferences: AnalyticsSharedPreferences
) : Tracker {
    override val trackerId: TrackerId = TrackerId.FIREBASE_ANALYTICS

    /**
     * Makes collection match the stored choice as soon as the tracker exists. With no stored
     * value, this passes false and collection is turned off.
     */
    init {
        firebaseAnalyticsDelegate.setEnabled(analyticsSharedPreferences.isTrackerEnabled(trackerId))
    }

    /**
     * Reads the preference rather than the delegate's flag, so the answer is the same even for a
     * delegate that was never synced.
     */
    override fun isEnabled(): Boolean = analyticsSharedPreferences.isTrackerEnabled(trackerId)

    override fun setEnabled(value: Boolean) {
        // The delegate is switched before the value is persisted. Both always receive the same
        // value, so they stay in step.
        firebaseAnalyticsDelegate.setEnabled(value)
        analyticsSharedPreferences.setTrackerEnabled(trackerId, value)
    }

    override fun trackEvent(event: TrackingEvent) {
        // Checked on each event, so a change made through setEnabled takes effect for the very
        // next event.
        if (isEnabled()) {
            when (event) {
                is TrackingEvent.TrackAppStart -> {
                    firebaseAnalyticsDelegate.logEvent(
                        "app_start",
                        mapOf("name" to event.appName)
                    )
                }

                is TrackingEvent.TrackNetworkUnAvailable -> {
                    firebaseAnalyticsDelegate.logEvent(
                        "error",
                        mapOf("type" to "no internet connectivity")
                    )
                }

                is TrackingEvent.TrackInvoiceRequest -> {
                    firebaseAnalyticsDelegate.logEvent(
                        "rechnung",
                        mapOf("type" to "Rechnung anzeigen")
                    )
                }

                is TrackingEvent.TrackCreditRequest -> {
                    firebaseAnalyticsDelegate.logEvent(
                        "guthaben",
                        mapOf("type" to "Guthaben anzeigen")
                    )
                }

                is TrackingEvent.TrackScreen -> {
                    firebaseAnalyticsDelegate.logEvent(
                        "screen",
                        mapOf("name" to event.name)
                    )
                }

                is TrackingEvent.TrackExternalURL -> {
                    // For a URL the event name is "external_url" and the URL is sent under the
                    // "external_url" parameter key.
                    firebaseAnalyticsDelegate.logEvent(
                        FirebaseAnalyticsDelegate.FAEvent.EXTERNAL_URL.category,
                        mapOf(FirebaseAnalyticsDelegate.FAEvent.EXTERNAL_URL.action to event.url)
                    )
                }

                is TrackingEvent.TrackWebEvent -> {
                    // Name and parameters are passed through unchanged, so the parameter values
                    // must be types a Bundle accepts.
                    firebaseAnalyticsDelegate.logEvent(
                        event.name, event.parameters
                    )
                }

                is TrackingEvent.SetUserProperty -> {
                    firebaseAnalyticsDelegate.setUserProperty(
                        event.name, event.value
                    )
                }

                else -> {}
            }
        }
    }
}
