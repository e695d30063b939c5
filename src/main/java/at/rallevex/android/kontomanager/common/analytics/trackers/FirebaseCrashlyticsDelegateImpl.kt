/*
 * A process-wide singleton that forwards crash reporting to FirebaseCrashlytics and remembers the
 * last enabled value it was given.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import com.google.firebase.crashlytics.FirebaseCrashlytics

object FirebaseCrashlyticsDelegateImpl : FirebaseCrashlyticsDelegate {
    /**
     * Because this is an object, every tracker that uses it shares this single flag.
     */
    private var isEnabled: Boolean = false
    private val firebaseCrashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun isEnabled(): Boolean = isEnabled

    override fun setEnabled(value: Boolean) {
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(value)
        isEnabled = value
    }

    override fun recordException(t: Throwable) {
        firebaseCrashlytics.recordException(t)
    }

}
