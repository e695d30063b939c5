/*
 * Forwards the delegate calls to the FirebaseAnalytics instance and keeps its own copy of the
 * enabled flag.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import android.content.Context
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject

class FirebaseAnalyticsDelegateImpl @Inject constructor(context: Context) :
    FirebaseAnalyticsDelegate {
    /**
     * Starts false and changes only through setEnabled. FirebaseAnalyticsTracker calls that from
     * its init so the flag matches the stored setting.
     */
    private var isEnabled: Boolean = false
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)


    override fun isEnabled(): Boolean = isEnabled

    override fun setEnabled(value: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(value)
        isEnabled = value
    }

    override fun logEvent(name: String, parameters: Map<String, Any>) {
        // Each map entry becomes a Bundle entry. bundleOf throws IllegalArgumentException for a
        // value type a Bundle cannot hold, so callers must pass such types.
        val bundle = bundleOf(*parameters.toList().toTypedArray())
        firebaseAnalytics.logEvent(name, bundle)
    }

    override fun setUserProperty(name: String, value: String) {
        firebaseAnalytics.setUserProperty(name, value)
    }
}
