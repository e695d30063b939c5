/*
 * Unit-tests JSWebInterface without Android. A recording tracker and a hand-written
 * OneSignalDelegate, which logs only login and logout, capture what each bridge method passes on,
 * and the trailing lambda counts rating requests. Each test checks both the forwarded calls and
 * the error names recorded for missing, blank or malformed input. Errors share the tracker's event
 * list with regular events, so indexes and drops count them too.
 */
package at.rallevex.android.kontomanager.webinterface

import at.rallevex.android.kontomanager.TrackerManagerFake
import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.fakes.SetTrackerEnabledParameters
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate

import com.onesignal.notifications.INotificationClickListener

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JSWebInterfaceTest {
    private val tracker = TrackerManagerFake()
    private val oneSignalCalls = mutableListOf<String>()
    private var ratings = 0
    /**
     * The trailing lambda is the rating action. It only counts how often the bridge asks for a
     * rating.
     */
    private val js = JSWebInterface(
        tracker,
        object : OneSignalDelegate {
            override fun setNotificationClickedListener(notificationClickedListener: INotificationClickListener) {}
            override fun sendTags(tags: Map<String, String>) {}
            override fun login(externalUserId: String) { oneSignalCalls += "login $externalUserId" }
            override fun logout() { oneSignalCalls += "logout" }
        },
    ) { ratings++ }

    @Test
    fun logEventKeepsTextAndNumbersAndReportsTheRest() {
        // Only strings and numbers are kept. The boolean and the nested object are dropped with
        // one error each, and a number too big for Int stays a Long.
        js.logEvent("kauf", """{"s":"x","i":1,"d":1.5,"l":9999999999,"b":true,"o":{}}""")
        assertEquals(
            TrackingEvent.TrackWebEvent("kauf", mapOf("s" to "x", "i" to 1, "d" to 1.5, "l" to 9999999999L)),
            tracker.tracked.last(),
        )
        assertEquals(2, tracker.errors().size)

        tracker.tracked.clear()
        // Truncated JSON records a parse error and still tracks the event with an empty map.
        js.logEvent("kauf", """{"s":"x",""")
        // A null parameter string records an error and tracks nothing.
        js.logEvent("kauf", null)
        assertEquals(
            listOf("Failed to parse JSON, returning empty map.", "logEvent - JSON parameters or name null"),
            tracker.errors(),
        )
        // Index 1 is the event that follows the parse error.
        assertEquals(TrackingEvent.TrackWebEvent("kauf", emptyMap()), tracker.tracked[1])
    }

    @Test
    fun userPropertiesAndTagsNeedTheirInput() {
        // A null value, blank tags and text that is not JSON each record one error and nothing
        // else.
        js.setUserProperty("tarif", null)
        js.setTags(" ")
        js.setTags("kein json")
        js.setUserProperty("tarif", "plus")
        // Tag values are turned into strings, so the number 1 becomes "1".
        js.setTags("""{"a":1,"b":"zwei"}""")
        assertEquals(
            listOf("setUserProperty - JSON name or value null", "JSON parameters null or blank", "setTags - failed to parse JSON"),
            tracker.errors(),
        )
        // The first three entries are the errors, so dropping them leaves the two accepted calls.
        assertEquals(
            listOf(TrackingEvent.SetUserProperty("tarif", "plus"), TrackingEvent.SetTags(mapOf("a" to "1", "b" to "zwei"))),
            tracker.tracked.drop(3),
        )
    }

    @Test
    fun setSdkEnabledTakesKnownIdsAndTrueAsText() {
        // The id must match exactly, while "true" is matched without regard to case. Any other
        // text, such as "1", disables the tracker.
        js.setSDKEnabled("FirebaseAnalytics", "TRUE")
        js.setSDKEnabled("OneSignal", "1")
        // A lower-case id does not match any known tracker and records an error.
        js.setSDKEnabled("firebaseanalytics", "true")
        js.setSDKEnabled("", "true")
        js.setSDKEnabled("OneSignal", null)
        assertEquals(
            listOf(
                SetTrackerEnabledParameters(TrackerId.FIREBASE_ANALYTICS, true),
                SetTrackerEnabledParameters(TrackerId.ONESIGNAL, false),
            ),
            tracker.setTrackerEnabled,
        )
        assertEquals(
            listOf("Unknown tracker id firebaseanalytics", "setSDKEnabled - id null or blank", "setSDKEnabled - isEnabled null"),
            tracker.errors(),
        )
    }

    @Test
    fun oneSignalLoginNeedsAnIdAndRatingReachesTheActivity() {
        // A blank id and a null id each record one error and reach no delegate method.
        js.loginOneSignal(" ")
        js.loginOneSignal(null)
        js.loginOneSignal("kunde-7")
        js.logoutOneSignal()
        // The rating lambda runs once for each requestRating call.
        js.requestRating()
        assertEquals(listOf("login kunde-7", "logout"), oneSignalCalls)
        assertEquals(List(2) { "loginOneSignal - externalUserId null or blank" }, tracker.errors())
        assertTrue(ratings == 1)
    }
}
