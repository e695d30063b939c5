/*
 * Checks under Robolectric that App, created from the manifest, wires its graph into the OneSignal
 * SDK. The app id from resources reaches OneSignal's config, and the injected click handler is
 * among OneSignal's click subscribers. The tracker manager passes tags on to OneSignal but stores
 * no Firebase Analytics switch.
 */
package at.rallevex.android.kontomanager

import android.content.Context

import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent

import com.onesignal.OneSignal
import com.onesignal.core.internal.config.ConfigModelStore
import com.onesignal.notifications.internal.lifecycle.INotificationLifecycleService

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun theAppBuildsItsGraphAndHandsItsPartsToOneSignal() {
        val app = RuntimeEnvironment.getApplication() as App
        // OneSignal already holds the app id from one_signal_app_id once App has been set up.
        assertEquals(app.getString(R.string.one_signal_app_id), OneSignal.getService<ConfigModelStore>().model.appId)

        // the click listener is among OneSignal's click listeners
        val clicks = OneSignal.getService<INotificationLifecycleService>().let { service ->
            service.javaClass.getDeclaredField("extOpenedCallback").apply { isAccessible = true }.get(service)
        }
        // The subscriber list is a private field of the SDK's internals, so it is read by
        // reflection.
        val listeners = clicks.javaClass.getDeclaredField("subscribers").apply { isAccessible = true }.get(clicks)
        assertTrue((listeners as List<*>).contains(app.notificationOpenedHandler))

        // the OneSignal tracker is built; without Play services no Firebase tracker is
        app.trackerManager.track(TrackingEvent.SetTags(mapOf("start" to "ja")))
        assertEquals("ja", OneSignal.User.getTags()["start"])
        app.trackerManager.setTrackerEnabled(TrackerId.FIREBASE_ANALYTICS, true)
        // No tracker has the FIREBASE_ANALYTICS id, so setTrackerEnabled reached nothing and no
        // preference key was written.
        assertFalse(
            app.getSharedPreferences("KONTOMANAGER_ANALYTICS_PREFERENCES", Context.MODE_PRIVATE)
                .contains(TrackerId.FIREBASE_ANALYTICS.name)
        )
    }
}
