/*
 * Keeps the enabled flags in an in-memory map in place of preferences. Tests can read or preset
 * that map through the test field.
 */
package at.rallevex.android.kontomanager.common.analytics.sharedpreferences.fakes

import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferences

class AnalyticsSharedPreferencesFake : AnalyticsSharedPreferences {
    inner class Test {
        val isTrackerEnabled: MutableMap<TrackerId, Boolean> = mutableMapOf()
    }

    val test = Test()

    /**
     * Like the real store, an id with no entry reads as false.
     */
    override fun isTrackerEnabled(id: TrackerId): Boolean = test.isTrackerEnabled[id] ?: false

    override fun setTrackerEnabled(id: TrackerId, isEnabled: Boolean) {
        test.isTrackerEnabled[id] = isEnabled
    }
}
