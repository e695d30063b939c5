/*
 * Reports error events as exceptions to the crash-reporting delegate, but only while the tracker's
 * persisted flag is on. As in the analytics tracker, init copies the stored flag into the
 * delegate, and setEnabled updates the delegate first and then the preference. Other event types
 * are ignored.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import at.rallevex.android.kontomanager.common.analytics.NotificationLocationException
import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferences

class FirebaseCrashlyticsTracker(
    private val firebaseCrashlyticsDelegate: FirebaseCrashlyticsDelegate,
    private val analyticsSharedPreferences: AnalyticsSharedPreferences
) : Tracker {
    override val trackerId: TrackerId = TrackerId.FIREBASE_CRASHLYTICS

    /**
     * With no stored value this disables crash collection until setEnabled(true) is called.
     */
    init {
        firebaseCrashlyticsDelegate.setEnabled(analyticsSharedPreferences.isTrackerEnabled(trackerId))
    }

    override fun isEnabled(): Boolean =
        analyticsSharedPreferences.isTrackerEnabled(trackerId)

    override fun setEnabled(value: Boolean) {
        firebaseCrashlyticsDelegate.setEnabled(value)
        analyticsSharedPreferences.setTrackerEnabled(trackerId, value)
    }

    override fun trackEvent(event: TrackingEvent) {
        // The flag is read from preferences on every event. For example, after setEnabled(false),
        // a later TrackError records nothing.
        if (isEnabled()) {
            when (event) {
                is TrackingEvent.TrackError -> firebaseCrashlyticsDelegate.recordException(event.t)
                is TrackingEvent.TrackWebViewException -> firebaseCrashlyticsDelegate.recordException(
                    event.webViewException
                )
                is TrackingEvent.TrackNotificationLocationEncodingError -> firebaseCrashlyticsDelegate.recordException(
                    NotificationLocationException("location_encoding_error")
                )
                else -> {}
            }
        }
    }
}
