/*
 * Stores each tracker's enabled flag in a private SharedPreferences file, keyed by the tracker
 * id's enum name. The trackers read this on construction and on every event.
 */
package at.rallevex.android.kontomanager.common.analytics.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import at.rallevex.android.kontomanager.common.analytics.TrackerId
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsSharedPreferencesImpl @Inject constructor(@ApplicationContext context: Context) :
    AnalyticsSharedPreferences {
    /**
     * All trackers share this one preferences file, so each flag is told apart only by its key.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_ANALYTICS, Context.MODE_PRIVATE)


    /**
     * An id that was never set reads as false, so every tracker backed by this store starts
     * disabled.
     */
    override fun isTrackerEnabled(id: TrackerId): Boolean =
        prefs.getBoolean(id.name, false)

    override fun setTrackerEnabled(id: TrackerId, isEnabled: Boolean) {
        // apply() writes asynchronously, but the in-memory value is updated at once, so a read
        // straight after the write already sees the new flag.
        with(prefs.edit() ?: return) {
            putBoolean(id.name, isEnabled)
            apply()
        }
    }

    companion object {
        // preferences
        private const val PREFERENCES_ANALYTICS: String = "KONTOMANAGER_ANALYTICS_PREFERENCES"
    }
}
