/*
 * The OneSignal calls the app makes: App registers its click listener through it, and
 * OneSignalTracker sends tags through it.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import com.onesignal.notifications.INotificationClickListener

interface OneSignalDelegate {
    fun setNotificationClickedListener(notificationClickedListener: INotificationClickListener)
    fun sendTags(tags: Map<String, String>)
    fun login(externalUserId: String)
    fun logout()
}
