/*
 * Abstracts the analytics calls that the tracker makes, so a test can substitute its own
 * implementation.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

interface FirebaseAnalyticsDelegate {
    /**
     * The category is used as the event name and the action as the parameter key.
     */
    enum class FAEvent(val category: String, val action: String) {
        EXTERNAL_URL("external_url", "external_url")
    }

    fun isEnabled(): Boolean
    fun setEnabled(value: Boolean)
    fun logEvent(name: String, parameters: Map<String, Any>)
    fun setUserProperty(name: String, value: String)
}
