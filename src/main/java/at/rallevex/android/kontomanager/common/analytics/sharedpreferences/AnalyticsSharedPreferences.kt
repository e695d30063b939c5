/*
 * Stores, for each TrackerId, whether the user has that tracker switched on.
 */
package at.rallevex.android.kontomanager.common.analytics.sharedpreferences

import at.rallevex.android.kontomanager.common.analytics.TrackerId

interface AnalyticsSharedPreferences {
    fun isTrackerEnabled(id: TrackerId): Boolean
    fun setTrackerEnabled(id: TrackerId, isEnabled: Boolean)
}
