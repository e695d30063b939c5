package at.rallevex.android.kontomanager.common.analytics

import at.rallevex.android.kontomanager.common.analytics.trackers.Tracker

/**
 * Hands every event to each tracker; each tracker decides whether it is enabled and what it sends.
 */
class TrackerManagerImpl(private val trackers: List<Tracker>) : TrackerManager {
    override fun track(event: TrackingEvent) {
        trackers.forEach { it.trackEvent(event) }
    }

    override fun setTrackerEnabled(id: TrackerId, isEnabled: Boolean) {
        trackers.filter { it.trackerId == id }.forEach { it.setEnabled(isEnabled) }
    }
}
