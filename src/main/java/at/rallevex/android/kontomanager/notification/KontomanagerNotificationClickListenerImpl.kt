/*
 * Opens KontomanagerActivity when a OneSignal notification is clicked and passes the
 * notification's "location" value as an extra. Null additional data and an empty location are each
 * reported to the tracker as a NotificationCorruptedException. The activity is started in every
 * case.
 */
package at.rallevex.android.kontomanager.notification

import android.content.Context
import android.content.Intent
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.ui.KontomanagerActivity
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class KontomanagerNotificationClickListenerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val trackerManager: TrackerManager,
) : INotificationClickListener {

    override fun onClick(event: INotificationClickEvent) {
        // Non-null data always returns its location, even an empty one. For example, {} gives ""
        // and a tracked error, and "" is still put as the extra. Only null data yields null, which
        // leaves the extra out.
        val location = event.notification.additionalData?.let {
            val location = it.optString("location", "")
            if (location.isEmpty()) {
                trackerManager.track(
                    TrackingEvent.TrackError(
                        NotificationCorruptedException(
                            "notification_location_empty"
                        )
                    )
                )
            }
            location
        } ?: run {
            trackerManager.track(
                TrackingEvent.TrackError(
                    NotificationCorruptedException(
                        "notification_data_null"
                    )
                )
            )
            null
        }

        Intent(context, KontomanagerActivity::class.java).apply {
            location?.let {
                putExtra("location", it)
            }
            // The context is the application context, which has no task of its own, so NEW_TASK is
            // required for startActivity. SINGLE_TOP sends the intent to an activity already on
            // top through onNewIntent instead of creating a second instance.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(this)
        }
    }
}
