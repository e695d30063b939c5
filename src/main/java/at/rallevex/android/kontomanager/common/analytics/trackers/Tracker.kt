/*
 * One analytics destination: TrackerManagerImpl passes it every event and switches it when its
 * trackerId matches.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent

interface Tracker {
    val trackerId: TrackerId
    fun isEnabled(): Boolean
    fun setEnabled(isEnabled: Boolean)
    fun trackEvent(event: TrackingEvent)
}
