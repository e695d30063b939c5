/*
 * Tests the web view client and chrome client as WebViewModule builds them. They run against a
 * separate bare WebView, so loads and history clearing can be read from its shadow. The client is
 * given a check that treats any URL containing "/extern/" as external, and both clients share one
 * recording tracker. The activity supplies the network state, dialogs, permissions and the error
 * flag that the chrome client's progress callbacks switch.
 */
package at.rallevex.android.kontomanager.ui

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView

import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.TrackerManagerFake
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.WebViewException
import at.rallevex.android.kontomanager.di.WebViewModule
import at.rallevex.android.kontomanager.fake
import at.rallevex.android.kontomanager.waitFor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The clients as WebViewModule builds them for the activity, with a tracker manager that records.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class KontomanagerWebClientsTest {
    private val tracker = TrackerManagerFake()
    private val activity = Robolectric.buildActivity(KontomanagerActivity::class.java).setup().get()
    private val webView = WebView(activity)
    /**
     * Any URL containing "/extern/" is treated as external by this client.
     */
    private val client = WebViewModule.provideWebViewClient(activity, { it.contains("/extern/") }, tracker)
    private val chromeClient = WebViewModule.provideWebChromeClient(activity, tracker)
    private val domain = activity.getString(R.string.base_domain)
    /**
     * The error page URL is compared against the shadow's last loaded URL to tell whether the
     * error page was shown.
     */
    private val errorUrl = activity.getString(R.string.error_url)

    @Test
    fun linksAreTrackedAndOpenedWhereTheyBelong() {
        // An external URL is opened outside with ACTION_VIEW instead of being loaded.
        client.shouldOverrideUrlLoading(webView, "$domain/extern/partner")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        // The payment start page loads inside the web view and records a credit request.
        client.shouldOverrideUrlLoading(webView, "$domain/mpay24/startpayment.php")
        assertEquals("$domain/mpay24/startpayment.php", shadowOf(webView).lastLoadedUrl)
        // Events are recorded in call order, and the internal load adds a screen event after the
        // credit request.
        assertEquals(
            listOf(
                TrackingEvent.TrackExternalURL("$domain/extern/partner"),
                TrackingEvent.TrackCreditRequest,
                TrackingEvent.TrackScreen("Hauptbildschirm"),
            ),
            tracker.tracked,
        )
        // With a network available, no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun withoutNetworkTheDialogShowsAndTheLinkStillLoads() {
        // A null active network counts as offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        client.shouldOverrideUrlLoading(webView, "$domain/tarif.php")
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(TrackingEvent.TrackNetworkUnAvailable, tracker.tracked.first())
        // The offline dialog does not stop the link from loading.
        assertEquals("$domain/tarif.php", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun theCustomerDataPageAsksForNotificationsAndClearsTheHistory() {
        // The notification answer is recorded through the activity's tracker manager, so the test
        // points it at the same recording tracker.
        activity.trackerManager = tracker
        // With the permission already granted, the request is answered without any prompt.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        client.shouldOverrideUrlLoading(webView, "$domain/kundendaten.php")
        val answer = TrackingEvent.SetUserProperty("notifications_enabled", "true")
        // waitFor keeps idling the main looper until the asynchronous answer has been tracked.
        waitFor { ShadowLooper.idleMainLooper(); answer in tracker.tracked }
        assertTrue(answer in tracker.tracked)

        // Visiting any other page leaves the history alone. Only the customer data page clears it.
        client.doUpdateVisitedHistory(webView, "$domain/tarif.php", false)
        assertFalse(shadowOf(webView).wasClearHistoryCalled())
        client.doUpdateVisitedHistory(webView, "$domain/kundendaten.php", false)
        assertTrue(shadowOf(webView).wasClearHistoryCalled())
    }

    /**
     * Each call first loads the start page, so a previous error page does not count. It returns
     * whether the error then replaced the page with the error URL.
     */
    private fun showsTheErrorPage(receiveError: () -> Unit): Boolean {
        webView.loadUrl("$domain/start.php")
        receiveError()
        return shadowOf(webView).lastLoadedUrl == errorUrl
    }

    /**
     * This uses the older overload with error code -2, a description and the failing URL.
     */
    private fun errorShowsTheErrorPage(description: String, failingUrl: String): Boolean =
        showsTheErrorPage { client.onReceivedError(webView, -2, description, failingUrl) }

    @Test
    fun loadErrorsAreTrackedAndShowTheErrorPageExceptTheIgnoredOnes() {
        // A refused connection on the page itself shows the error page and clears the history. It
        // records a network-unavailable event followed by a loading exception.
        assertTrue(errorShowsTheErrorPage("net::ERR_CONNECTION_REFUSED", "$domain/start.php"))
        assertTrue(shadowOf(webView).wasClearHistoryCalled())
        assertEquals(TrackingEvent.TrackNetworkUnAvailable, tracker.tracked[0])
        assertTrue((tracker.tracked[1] as TrackingEvent.TrackWebViewException).webViewException
            is WebViewException.WebViewLoadingException)
        // An empty description is not among the ignored errors, so it still shows the error page.
        assertTrue(errorShowsTheErrorPage("", "$domain/start.php"))
        // The description is the assertion message, so a failure names the error that was not
        // ignored.
        for (ignored in listOf("net::ERR_CACHE_MISS", "net::ERR_FAILED", "net::ERR_BLOCKED_BY_ORB")) {
            assertFalse(ignored, errorShowsTheErrorPage(ignored, "$domain/start.php"))
        }
        assertTrue(errorShowsTheErrorPage("net::ERR_ADDRESS_UNREACHABLE", "$domain/start.php"))
        // The same error for a resource on another host leaves the page in place.
        assertFalse(errorShowsTheErrorPage("net::ERR_ADDRESS_UNREACHABLE", "http://cdn.localhost/lib.js"))

        // In the newer overload only main-frame requests lead to the error page. Subresource
        // failures are ignored.
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
        }
        fun request(mainFrame: Boolean) =
            fake<WebResourceRequest>("url" to Uri.parse("$domain/lib.js"), "isForMainFrame" to mainFrame)
        assertFalse(showsTheErrorPage { client.onReceivedError(webView, request(mainFrame = false), error) })
        assertTrue(showsTheErrorPage { client.onReceivedError(webView, request(mainFrame = true), error) })
    }

    @Test
    fun theErrorStateLastsUntilARealPageHasLoaded() {
        // Reaching full progress with no URL loaded records a TrackError.
        chromeClient.onProgressChanged(webView, 100)
        assertTrue(tracker.tracked.single() is TrackingEvent.TrackError) // no page yet
        webView.loadUrl(errorUrl)
        // Full progress on the error URL turns the activity's error flag on.
        chromeClient.onProgressChanged(webView, 100)
        assertTrue(activity.hasWebViewError())

        webView.loadUrl("$domain/start.php")
        // Loading a real page does not by itself clear the history or the error flag.
        assertFalse(shadowOf(webView).wasClearHistoryCalled())
        // Partial progress on a real page clears the history left by the error page but keeps the
        // flag.
        chromeClient.onProgressChanged(webView, 50)
        assertTrue(activity.hasWebViewError())
        assertTrue(shadowOf(webView).wasClearHistoryCalled())
        // Only full progress on a real page clears the error flag.
        chromeClient.onProgressChanged(webView, 100)
        assertFalse(activity.hasWebViewError())
    }
}
