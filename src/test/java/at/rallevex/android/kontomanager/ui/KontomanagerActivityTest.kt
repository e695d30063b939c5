/*
 * Drives the whole KontomanagerActivity under Robolectric. Each test launches it through an
 * ActivityController and then reads the web view's shadow for loaded URLs, reload and back calls,
 * and the installed clients, download listener and JavaScript interface. Helpers rebuild the
 * expected page URLs from string resources and read the last-opening timestamp the activity keeps
 * in shared preferences, which resume compares against the 58-minute interval. The tests cover
 * back handling, recreation, pause and resume, final destruction, navigation from intents and
 * notification clicks, link routing, camera permission, the file chooser, downloads, the
 * JavaScript bridge and the build-info tap gesture.
 */
package at.rallevex.android.kontomanager.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import at.rallevex.android.kontomanager.App
import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.TrackerManagerFake
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.fake
import at.rallevex.android.kontomanager.webinterface.JSWebInterface

import com.onesignal.OneSignal
import com.onesignal.notifications.INotification
import com.onesignal.notifications.INotificationClickEvent

import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KontomanagerActivityTest {
    /**
     * The cast to App gives access to the application's notificationOpenedHandler.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * The non-null assertion fails at once if the layout has no view with this id.
     */
    private val KontomanagerActivity.webView: WebView get() = findViewById<WebView>(R.id.webView)!!

    /**
     * setup() takes the activity through create, start and resume, so the navigation done on
     * resume has already run when the controller is returned.
     */
    private fun launch(intent: Intent = Intent(app, KontomanagerActivity::class.java)): ActivityController<KontomanagerActivity> =
        Robolectric.buildActivity(KontomanagerActivity::class.java, intent).setup()

    /**
     * Builds a page URL the way the activity does: base domain, page, "?", base parameters, "&",
     * platform.
     */
    private fun url(page: String) = app.getString(R.string.base_domain) + page + "?" +
        app.getString(R.string.base_parameters) + "&" + app.getString(R.string.platform)

    /**
     * -1 means the key was never written. The tests expect a value above zero while the activity
     * is in use and 0 after it ends for good.
     */
    private fun lastOpened() = app.getSharedPreferences("KONTOMANAGER_PREFERENCES", Context.MODE_PRIVATE)
        .getLong("PREF_LAST_OPENING_DATE", -1)

    @Test
    fun opensTheWebViewWithItsClientsAndLoadsTheBasePage() {
        val activity = launch().get()
        val webView = shadowOf(activity.webView)
        assertNotNull(activity.supportActionBar) // AppTheme
        assertTrue(activity.webView.settings.javaScriptEnabled)
        assertTrue(activity.webView.settings.domStorageEnabled)
        assertTrue(webView.webViewClient is KontomanagerWebViewClient)
        assertTrue(webView.webChromeClient is KontomanagerWebChromeClient)
        assertNotNull(webView.downloadListener)
        assertTrue(webView.getJavascriptInterface("androidInterface") is JSWebInterface)
        // The first load after launch is the base page with the full parameter string.
        assertEquals(url(app.getString(R.string.base_page)), webView.lastLoadedUrl)
    }

    @Test
    fun backWalksTheHistoryAndTheErrorStateSurvivesRecreation() {
        val controller = launch()
        val activity = controller.get()
        // With no web history, a back press does not call goBack.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, shadowOf(activity.webView).goBackInvocations)
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        // Neither press finished the activity.
        assertFalse(activity.isFinishing)

        // The error flag must survive recreation, so it goes through the saved instance state and
        // comes back in the new activity.
        activity.setWebViewError(true)
        assertTrue(controller.recreate().get().hasWebViewError())
    }

    @Test
    fun resumeNavigatesByLocationAppLinkAndLastActivity() {
        // A location under /extern/ is not loaded in the web view. It is opened outside with
        // ACTION_VIEW, on the base domain and without parameters.
        val external = Intent(app, KontomanagerActivity::class.java).putExtra("location", "/extern/info.php")
        val activity = launch(external).get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(app.getString(R.string.base_domain) + "/extern/info.php", started.dataString)

        // An app-link intent makes the web view reload once instead of loading a new URL.
        val appLink = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.prefix_app_link) + "x"))
        assertEquals(1, shadowOf(launch(appLink).get().webView).reloadInvocations)

        // an internal page stays while the user was active, the base page comes back after 58 minutes
        val controller = launch()
        val webView = shadowOf(controller.get().webView)
        // Calling loadUrl directly records the URL on the shadow without going through the web
        // view client.
        controller.get().webView.loadUrl(url("/other.php"))
        // Stamping now makes the next resume count as recent activity, so the internal page stays.
        controller.get().setLastOpeningDate()
        controller.pause().resume()
        assertEquals(url("/other.php"), webView.lastLoadedUrl)
        // Backdating by exactly 58 minutes hits the inclusive interval boundary. commit() writes
        // synchronously, so the next resume already reads the old value.
        controller.get().getSharedPreferences("KONTOMANAGER_PREFERENCES", Context.MODE_PRIVATE).edit()
            .putLong("PREF_LAST_OPENING_DATE", System.currentTimeMillis() - Duration.ofMinutes(58).toMillis()).commit()
        controller.pause().resume()
        assertEquals(url(app.getString(R.string.base_page)), webView.lastLoadedUrl)
    }

    @Test
    fun aNotificationClickBringsTheActivityToItsLocation() {
        val controller = launch()
        // Through the App's handler, a notification whose data holds a location takes the same
        // path as a real click.
        val notification = fake<INotification>("additionalData" to JSONObject().put("location", "/rechnung.php"))
        app.notificationOpenedHandler.onClick(fake<INotificationClickEvent>("notification" to notification))

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(KontomanagerActivity::class.java.name, intent.component?.className)
        // The flags must match exactly. With SINGLE_TOP the running activity receives the intent
        // through onNewIntent instead of a second instance being created.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
        // The intent is delivered between pause and resume because the navigation decision is made
        // on resume.
        controller.pause().newIntent(intent).resume()
        // The location is appended URL-encoded after the base and platform parameters.
        assertEquals(
            url("/rechnung.php") + "&location=%2Frechnung.php",
            shadowOf(controller.get().webView).lastLoadedUrl,
        )
    }

    @Test
    fun linksOpenOutsideByMailOrInTheWebView() {
        val activity = launch().get()
        val client = shadowOf(activity.webView).webViewClient
        // With checkActivities on, starting an intent that nothing resolves throws, which sends
        // the client down its no-app path.
        shadowOf(app).checkActivities(true)
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://localhost:8089/extern/x"))
        assertEquals(app.getString(R.string.error_no_app_for_link_found), ShadowToast.getTextOfLatestToast())
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:info@localhost")) // no mail app
        // The two failed links showed one toast each.
        assertEquals(2, ShadowToast.shownToastCount())
        // With the check off, starting the mail intent succeeds and can be read back.
        shadowOf(app).checkActivities(false)

        @Suppress("DEPRECATION")
        client.shouldOverrideUrlLoading(activity.webView, "mailto:info@localhost")
        assertEquals(Uri.parse("mailto:info@localhost"), shadowOf(activity).nextStartedActivity.data)

        @Suppress("DEPRECATION")
        client.shouldOverrideUrlLoading(activity.webView, url("/tarif.php"))
        assertEquals(url("/tarif.php"), shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(lastOpened() > 0)
    }

    @Test
    fun cameraIsGrantedWhenHeldElseRequested() {
        val activity = launch().get()
        var granted: Array<String>? = null
        var denied = false
        // The anonymous request records whether the client granted or denied it.
        val request = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse(url("/scan.php"))
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources }
            override fun deny() { denied = true }
        }
        val chromeClient = shadowOf(activity.webView).webChromeClient
        chromeClient.onPermissionRequest(request)
        assertNull(granted)
        assertTrue(denied) // answered, so the page doesn't wait; a grant reloads it
        val asked = shadowOf(activity).lastRequestedPermission
        // REQUEST_CAMERA_PERMISSION is the code the activity matches when the result comes back in
        // onRequestPermissionsResult.
        assertEquals(REQUEST_CAMERA_PERMISSION, asked.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)

        // A denied result shows the camera error toast and does not reload.
        activity.onRequestPermissionsResult(REQUEST_CAMERA_PERMISSION, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.error_camera_permission), ShadowToast.getTextOfLatestToast())
        // A granted result reloads the page once so it can ask for the camera again.
        activity.onRequestPermissionsResult(REQUEST_CAMERA_PERMISSION, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)

        // Once the permission is held, the request is granted right away with exactly the
        // resources it asked for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        chromeClient.onPermissionRequest(request)
        assertArrayEquals(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }

    @Test
    fun theFileChooserHandsThePickOrNullToThePage() {
        val activity = launch().get()
        val picks = mutableListOf<Array<Uri>?>()
        // The callback records every value it receives, nulls included, in order.
        val callback = ValueCallback<Array<Uri>> { picks += it }
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        val chromeClient = shadowOf(activity.webView).webChromeClient
        // true tells the web view that the activity will answer the callback later.
        assertTrue(chromeClient.onShowFileChooser(activity.webView, callback, params))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        @Suppress("DEPRECATION")
        val content = chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // PDF is offered in addition to the page's own accept types.
        assertArrayEquals(arrayOf("image/*", "application/pdf"), content.getStringArrayExtra(Intent.EXTRA_MIME_TYPES))
        // The result is sent for the chooser intent, which lets the activity hand the picked URI
        // to the pending callback.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://pics/1")))
        assertArrayEquals(arrayOf(Uri.parse("content://pics/1")), picks.single())

        // a second chooser answers a pending one with null; a cancel answers null too
        chromeClient.onShowFileChooser(activity.webView, callback, params)
        chromeClient.onShowFileChooser(activity.webView, callback, params)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        // The first pick is dropped. The remaining two nulls come from the superseded chooser and
        // from the cancel.
        assertEquals(listOf(null, null), picks.drop(1))
    }

    @Test
    fun aDownloadIsRequestedWithCookieNameAndMimeType() {
        val activity = launch().get()
        // The tracker is swapped in after launch, so it sees only events from the downloads below.
        val tracker = TrackerManagerFake().also { activity.trackerManager = it }
        val listener = shadowOf(activity.webView).downloadListener
        // The title is taken from the filename in Content-Disposition without its directory part,
        // so "bills/2/Rechnung.pdf" becomes "Rechnung.pdf".
        listener.onDownloadStart(url("/rechnung.php"), "agent", "attachment; filename=\"bills/2/Rechnung.pdf\"", "application/pdf", 10)
        // With no filename in the disposition, the title falls back to "Download.pdf" even though
        // the MIME type is CSV.
        listener.onDownloadStart(url("/export.php"), "agent", "attachment", "text/csv", 10)

        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        val invoice = shadowOf(downloads.getRequest(0))
        assertEquals("Rechnung.pdf", invoice.title)
        assertEquals("application/pdf", invoice.mimeType)
        // The request carries exactly one header, named cookie.
        assertEquals("cookie", invoice.requestHeaders.single().first)
        val other = shadowOf(downloads.getRequest(1))
        assertEquals("Download.pdf", other.title)
        // The two downloads produced a single TrackInvoiceRequest.
        assertEquals(listOf(TrackingEvent.TrackInvoiceRequest), tracker.tracked)
    }

    @Test
    fun theJsBridgeReachesOneSignalAndTheTrackers() {
        val activity = launch().get()
        val js = shadowOf(activity.webView).getJavascriptInterface("androidInterface") as JSWebInterface
        // Tags set through the bridge reach the real OneSignal user while the SDK is enabled.
        js.setTags("""{"tarif":"plus"}""")
        assertEquals("plus", OneSignal.User.getTags()["tarif"])
        js.setSDKEnabled("OneSignal", "false")
        js.setTags("""{"tarif":"basis"}""")
        // While OneSignal is disabled, new tags are not sent, so the earlier value stays.
        assertEquals("plus", OneSignal.User.getTags()["tarif"])
        // Re-enabling OneSignal lets the login and logout below reach the SDK.
        js.setSDKEnabled("OneSignal", "true")

        js.loginOneSignal("kunde-1")
        assertEquals("kunde-1", OneSignal.User.externalId)
        js.logoutOneSignal()
        // After logout the external id reads as an empty string.
        assertEquals("", OneSignal.User.externalId)

        // the review is requested; Robolectric has no Play Store, so the request fails and nothing is launched
        js.requestRating()
        // Idling the main looper lets the asynchronous review request run to completion and log
        // its failure.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") })
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fourDoubleTapsWithinOneTickShowTheBuildInfo() {
        val activity = launch().get()
        // Event times are built by hand, starting from the current uptime.
        var time = SystemClock.uptimeMillis()
        fun doubleTap() {
            // A double tap is two down/up pairs 100 ms apart, each lasting 10 ms. Successive
            // double taps are 400 ms apart.
            for (offset in longArrayOf(0, 100)) {
                for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    activity.webView.dispatchTouchEvent(MotionEvent.obtain(time + offset, time + offset + 10, action, 10f, 10f, 0))
                }
            }
            time += 400
        }
        repeat(3) { doubleTap() }
        // Idling two seconds lets the counting window expire, so the first three double taps no
        // longer count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The time base is reset because idling moved the clock forward.
        time = SystemClock.uptimeMillis()
        repeat(3) { doubleTap() }
        // Three double taps within the window are not enough to show anything.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // The fourth double tap within the window opens the build-info dialog.
        doubleTap()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("App version 256", shadowOf(dialog).title)
    }

    @Test
    fun theLastOpenedTimeIsResetOnlyWhenTheActivityEndsForGood() {
        val controller = launch()
        // Recreating the activity does not reset the stamp, because only a finishing activity
        // clears it.
        controller.get().setLastOpeningDate()
        val recreated = controller.recreate()
        assertTrue(lastOpened() > 0)
        recreated.get().finish()
        recreated.pause().stop().destroy()
        // Finishing and then destroying the activity writes 0 as the last-opening time.
        assertEquals(0L, lastOpened())
    }
}
