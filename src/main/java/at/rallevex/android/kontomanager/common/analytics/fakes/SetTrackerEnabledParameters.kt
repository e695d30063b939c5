/*
 * Holds the two arguments passed in one call that sets whether a tracker is enabled.
 */
package at.rallevex.android.kontomanager.common.analytics.fakes

import at.rallevex.android.kontomanager.common.analytics.TrackerId

data class SetTrackerEnabledParameters(
    val id: TrackerId,
    val isEnabled: Boolean
)
