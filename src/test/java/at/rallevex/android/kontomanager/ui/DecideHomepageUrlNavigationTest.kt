/*
 * Exercises, without Android, the function that decides what the web view does when the home page
 * is shown, and also the reload-interval check. The decide helper fixes the base domain, page and
 * parameters, and passes lambdas for the reload, external and base-load checks. Each test
 * therefore varies only the location, the current URL, the intent data and whether the user was
 * recently active. Tracked events collect in a list for the whole test.
 */
package at.rallevex.android.kontomanager.ui

import at.rallevex.android.kontomanager.common.analytics.TrackingEvent

import java.util.Date

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DecideHomepageUrlNavigationTest {
    private val tracked = mutableListOf<TrackingEvent>()
    private val base = "http://km.test/start.php?a=1&platform=android"

    private fun decide(
        location: String? = null,
        current: String? = null,
        data: String? = null,
        recentlyActive: Boolean = false,
    ) = decideHomepageUrlNavigation(
        baseDomain = "http://km.test",
        basePage = "/start.php",
        baseParams = "a=1&platform=android",
        location = location,
        currentWebViewUrl = current,
        intentDataString = data,
        isReloadCurrentUrl = { it == "http://km.test/app/x" },
        isExternalUrl = { it.orEmpty().contains("extern.test") },
        isLoadBaseUrl = { !recentlyActive },
        track = { tracked += it },
    )

    @Test
    fun anAppLinkReloadsWhateverTheLocation() {
        // Intent data that matches the reload check wins over a location that is also present.
        assertEquals(HomepageNavigationDecision.Reload, decide(location = "/x.php", data = "http://km.test/app/x"))
    }

    @Test
    fun aLocationOpensInTheWebViewWithItsParameter() {
        // The location path is loaded on the base domain, followed by the base parameters and the
        // URL-encoded location as a location parameter. The current page and recent activity make
        // no difference once a location is given.
        assertEquals(
            HomepageNavigationDecision.LoadInWebView("http://km.test/rechnung.php?a=1&platform=android&location=%2Frechnung.php"),
            decide(location = "/rechnung.php", current = "http://km.test/other.php", recentlyActive = true),
        )
        // a location with its own query joins the base parameters with "&"
        assertEquals(
            HomepageNavigationDecision.LoadInWebView("http://km.test/x.php?y=2&a=1&platform=android&location=%2Fx.php%3Fy%3D2"),
            decide(location = "/x.php?y=2"),
        )
    }

    @Test
    fun anAllowListedLocationOpensOutsideWithoutParameters() {
        // The external check sees the full URL built from the base domain plus the location. A
        // match launches that URL outside unchanged, without base parameters, and records exactly
        // one TrackExternalURL.
        assertEquals(
            HomepageNavigationDecision.LaunchExternal("http://km.test/extern.test/page"),
            decide(location = "/extern.test/page"),
        )
        assertEquals(listOf(TrackingEvent.TrackExternalURL("http://km.test/extern.test/page")), tracked)
    }

    @Test
    fun anEmptyLocationLoadsTheBasePageEvenOnAnInternalPage() {
        // An empty location still counts as given, so the plain base page loads with no location
        // parameter, even though the user was active on an internal page.
        assertEquals(
            HomepageNavigationDecision.LoadInWebView(base),
            decide(location = "", current = "http://km.test/other.php", recentlyActive = true),
        )
    }

    @Test
    fun withoutLocationAnInternalPageStaysOnlyWhileTheUserWasActive() {
        // Without a location, the current page is kept only when it is internal and the user was
        // recently active. An inactive user, an external current page or no page at all each lead
        // back to the base page.
        assertEquals(HomepageNavigationDecision.DoNothing, decide(current = "http://km.test/other.php", recentlyActive = true))
        assertEquals(HomepageNavigationDecision.LoadInWebView(base), decide(current = "http://km.test/other.php"))
        assertEquals(HomepageNavigationDecision.LoadInWebView(base), decide(current = "http://extern.test/", recentlyActive = true))
        assertEquals(HomepageNavigationDecision.LoadInWebView(base), decide(current = null, recentlyActive = true))
    }

    @Test
    fun theWebViewReloadsFromTheIntervalOnAndWithoutPage() {
        // The interval is 58 minutes in milliseconds. Putting now ten intervals after the epoch
        // keeps the subtracted dates positive.
        val interval = 58L * 60 * 1000
        val now = Date(10 * interval)
        // Exactly one interval elapsed counts as due, but one millisecond less does not, so the
        // boundary is inclusive.
        assertTrue(shouldReloadWebView(now, Date(now.time - interval), interval, "http://km.test/a"))
        assertFalse(shouldReloadWebView(now, Date(now.time - interval + 1), interval, "http://km.test/a"))
        // Without a current URL the web view reloads even when no time has passed.
        assertTrue(shouldReloadWebView(now, now, interval, null))
    }
}
