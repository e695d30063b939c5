/*
 * Initialises OneSignal for the app once per instance and forwards click listeners, tags, and
 * login and logout calls to the OneSignal static API.
 */
package at.rallevex.android.kontomanager.common.analytics.trackers

import android.content.Context
import at.rallevex.android.kontomanager.common.analytics.R
import com.onesignal.OneSignal
import com.onesignal.notifications.INotificationClickListener
import javax.inject.Inject

class OneSignalDelegateImpl @Inject constructor(context: Context) : OneSignalDelegate {
    init {
        // The app id comes from a string resource. Construction must happen before any other
        // OneSignal call made through this delegate.
        OneSignal.initWithContext(context, context.getString(R.string.one_signal_app_id))
    }

    override fun setNotificationClickedListener(notificationClickedListener: INotificationClickListener) {
        OneSignal.Notifications.addClickListener(notificationClickedListener)
    }

    /**
     * Tags are added to the current OneSignal user, so a login or logout beforehand determines
     * which user receives them.
     */
    override fun sendTags(tags: Map<String, String>) {
        OneSignal.User.addTags(tags)
    }

    override fun login(externalUserId: String) {
        OneSignal.login(externalUserId)
    }


    override fun logout() {
        OneSignal.logout()
    }

}
