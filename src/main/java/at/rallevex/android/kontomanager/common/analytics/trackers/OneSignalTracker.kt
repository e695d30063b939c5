/*
 * Forwards only SetTags events to the OneSignal delegate, gated by an enabled flag that lives in
 * memory.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import javax.inject.Inject

class OneSignalTracker @Inject constructor(private val oneSignalAnalyticsDelegate: OneSignalDelegate) :
    Tracker {
    override val trackerId: TrackerId = TrackerId.ONESIGNAL

    /**
     * Unlike the Firebase trackers, this flag is not persisted and starts true in each new
     * instance.
     */
    private var isEnabled: Boolean = true

    override fun isEnabled(): Boolean = isEnabled

    override fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    override fun trackEvent(event: TrackingEvent) {
        // Events other than SetTags are dropped even when the tracker is enabled.
        if (isEnabled) {
            when (event) {
                is TrackingEvent.SetTags -> {
                    oneSignalAnalyticsDelegate.sendTags(event.tags)
                }

                else -> {}
            }
        }
    }
}
