/*
 * Checks how the notification click listener handles missing payload data, running under
 * Robolectric. Each click goes through a fake click event that wraps a fake notification. The
 * activity it starts is read back from the application shadow, and the recording tracker collects
 * error names in the order they happen.
 */
package at.rallevex.android.kontomanager.notification

import at.rallevex.android.kontomanager.TrackerManagerFake
import at.rallevex.android.kontomanager.fake

import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationClickEvent

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KontomanagerNotificationClickListenerImplTest {
    /**
     * JUnit builds a fresh instance for each test, so the application shadow's started intents and
     * the tracker's errors start empty in each test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val tracker = TrackerManagerFake()
    private val listener = KontomanagerNotificationClickListenerImpl(app, tracker)

    /**
     * Passing null gives the notification no additional data at all, which is a separate error
     * case from data without a location.
     */
    private fun click(additionalData: JSONObject?) =
        listener.onClick(fake<INotificationClickEvent>("notification" to fake<INotification>("additionalData" to additionalData)))

    @Test
    fun anEmptyLocationOrMissingDataIsTrackedAndTheActivityStillOpens() {
        // A payload with no location key still starts the activity, but with an empty location
        // extra, and it records a location-empty error.
        click(JSONObject().put("other", 1))
        assertEquals("", shadowOf(app).nextStartedActivity.getStringExtra("location"))
        // nextStartedActivity hands out the started intents in order, so the next read returns the
        // intent from this null-data click.
        click(null)
        assertFalse(shadowOf(app).nextStartedActivity.hasExtra("location"))
        // The two errors are recorded in click order, one for each case.
        assertEquals(listOf("notification_location_empty", "notification_data_null"), tracker.errors())
    }
}
