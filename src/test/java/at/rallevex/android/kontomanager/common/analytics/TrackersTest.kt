/*
 * Checks the trackers against recording fakes of their delegates. Every delegate call is appended
 * to calls, so one list shows both which calls happened and their order. The first test runs the
 * manager over all three trackers, and the others test Firebase Analytics with real preferences
 * and Crashlytics on its own. Each Firebase tracker passes its stored choice to its delegate when
 * constructed, which is why calls already holds entries before any event is sent.
 */
package at.rallevex.android.kontomanager.common.analytics

import android.content.Context

import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferencesImpl
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.fakes.AnalyticsSharedPreferencesFake
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsTracker
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsTracker
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalTracker

import com.onesignal.notifications.INotificationClickListener

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackersTest {
    /** What the delegates were asked to do, in order. */
    private val calls = mutableListOf<Any>()

    /**
     * logEvent records a pair of name and parameters, the form the assertions compare.
     */
    private val analytics = object : FirebaseAnalyticsDelegate {
        override fun isEnabled() = false
        override fun setEnabled(value: Boolean) { calls += "analytics enabled $value" }
        override fun logEvent(name: String, parameters: Map<String, Any>) { calls += name to parameters }
        override fun setUserProperty(name: String, value: String) { calls += "property $name=$value" }
    }
    /**
     * recordException records the Throwable itself, so the assertions can compare it or its
     * message.
     */
    private val crashlytics = object : FirebaseCrashlyticsDelegate {
        override fun isEnabled() = false
        override fun setEnabled(value: Boolean) { calls += "crashlytics enabled $value" }
        override fun recordException(t: Throwable) { calls += t }
    }
    /**
     * Only sendTags records anything; the other OneSignal calls do nothing.
     */
    private val oneSignal = object : OneSignalDelegate {
        override fun setNotificationClickedListener(notificationClickedListener: INotificationClickListener) {}
        override fun sendTags(tags: Map<String, String>) { calls += tags }
        override fun login(externalUserId: String) {}
        override fun logout() {}
    }

    @Test
    fun theManagerHandsEventsToEnabledTrackersAndSwitchesThemById() {
        // Only Crashlytics is switched on in the fake preferences. Analytics has no entry and
        // comes out as off.
        val preferences = AnalyticsSharedPreferencesFake()
        preferences.test.isTrackerEnabled[TrackerId.FIREBASE_CRASHLYTICS] = true
        val manager = TrackerManagerImpl(
            listOf(
                FirebaseAnalyticsTracker(analytics, preferences),
                FirebaseCrashlyticsTracker(crashlytics, preferences),
                OneSignalTracker(oneSignal),
            )
        )
        // Constructing the trackers passed each Firebase tracker's stored choice to its delegate.
        // OneSignalTracker made no call.
        assertEquals(listOf("analytics enabled false", "crashlytics enabled true"), calls)
        // Cleared so that the next assertion covers only what the events and switches produce.
        calls.clear()

        val error = IllegalStateException("kaputt")
        manager.track(TrackingEvent.TrackAppStart("Kontomanager"))
        manager.track(TrackingEvent.TrackError(error))
        manager.track(TrackingEvent.SetTags(mapOf("a" to "b")))
        // setTrackerEnabled matches by trackerId, so only the OneSignal tracker is touched.
        manager.setTrackerEnabled(TrackerId.ONESIGNAL, false)
        manager.setTrackerEnabled(TrackerId.FIREBASE_ANALYTICS, true)
        manager.track(TrackingEvent.SetTags(mapOf("c" to "d")))
        manager.track(TrackingEvent.TrackAppStart("Kontomanager"))
        // Trace: the first TrackAppStart reaches analytics while it is off and records nothing.
        // TrackError reaches Crashlytics, and the first SetTags reaches OneSignal. Switching
        // OneSignal off drops the second SetTags. Switching analytics on records its enable call,
        // after which the second TrackAppStart is logged as app_start with its name.
        assertEquals(
            listOf<Any>(error, mapOf("a" to "b"), "analytics enabled true", "app_start" to mapOf("name" to "Kontomanager")),
            calls,
        )
    }

    @Test
    fun firebaseAnalyticsMapsEventsAndKeepsItsChoiceInThePreferences() {
        val context = RuntimeEnvironment.getApplication()
        // Real preferences on the Robolectric context, so the choice is written to
        // KONTOMANAGER_ANALYTICS_PREFERENCES under the tracker id's name.
        val tracker = FirebaseAnalyticsTracker(analytics, AnalyticsSharedPreferencesImpl(context))
        tracker.setEnabled(true)
        assertTrue(
            context.getSharedPreferences("KONTOMANAGER_ANALYTICS_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("FIREBASE_ANALYTICS", false)
        )
        // A second tracker over new preferences reads the stored true and enables its delegate
        // when constructed, which is the third entry in calls.
        FirebaseAnalyticsTracker(analytics, AnalyticsSharedPreferencesImpl(context)).apply {
            // TrackExternalURL is logged as external_url, with the URL under the same key.
            trackEvent(TrackingEvent.TrackExternalURL("http://localhost/x"))
            trackEvent(TrackingEvent.TrackWebEvent("kauf", mapOf("n" to 1)))
            trackEvent(TrackingEvent.SetUserProperty("tarif", "plus"))
            // TrackError is not an analytics event, so nothing is logged for it.
            trackEvent(TrackingEvent.TrackError(Exception()))
        }
        assertEquals(
            listOf(
                "analytics enabled false", "analytics enabled true", "analytics enabled true",
                "external_url" to mapOf("external_url" to "http://localhost/x"),
                "kauf" to mapOf("n" to 1),
                "property tarif=plus",
            ),
            calls,
        )
    }

    @Test
    fun crashlyticsRecordsErrorsOnly() {
        val preferences = AnalyticsSharedPreferencesFake()
        val tracker = FirebaseCrashlyticsTracker(crashlytics, preferences)
        // Enabled and then cleared, so calls holds only what the events produce.
        tracker.setEnabled(true)
        calls.clear()
        val webViewException = WebViewException.WebViewLoadingException("error_code: -2")
        tracker.trackEvent(TrackingEvent.TrackWebViewException(webViewException))
        // This event carries no exception, so the tracker builds a NotificationLocationException
        // with the message location_encoding_error.
        tracker.trackEvent(TrackingEvent.TrackNotificationLocationEncodingError)
        // Crashlytics ignores TrackScreen, which leaves exactly two calls.
        tracker.trackEvent(TrackingEvent.TrackScreen("Hauptbildschirm"))
        // The WebViewException is passed to recordException unchanged.
        assertEquals(webViewException, calls[0])
        assertEquals("location_encoding_error", (calls[1] as NotificationLocationException).message)
        assertEquals(2, calls.size)
    }
}
