/*
 * The Crashlytics calls the tracker makes; the tests pass in a recording fake.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

interface FirebaseCrashlyticsDelegate {
    fun isEnabled(): Boolean
    fun setEnabled(value: Boolean)
    fun recordException(t: Throwable)
}
