package at.rallevex.android.kontomanager.ui

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.allowlist.ShouldOpenUrlExternally
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.WebViewException

/**
 * [KontomanagerWebViewClient] manages the navigation and interaction logic within the WebView. Primarily handles URL loading, error handling, and external links.
 */
class KontomanagerWebViewClient(
    private val activity: Activity,
    private val shouldOpenUrlExternally: ShouldOpenUrlExternally,
    private val trackerManager: TrackerManager,
    private val webViewClientCallbacks: WebViewClientCallbacks,
) : WebViewClient() {

    interface WebViewClientCallbacks {
        fun launchExternalActivity(url: String?)
        fun showNoNetworkDialog()
        fun setHasWebViewError()
        fun setLastOpeningDate()
        fun requestNotificationPermissionIfNeeded()
    }

    /**
     * The WebResourceRequest overload isn't overridden, and its default forwards to this one.
     */
    @Suppress("OverridingDeprecatedMember")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        // Without network the dialog is shown, but navigation still goes on below.
        if (!activity.isNetworkAvailable()) {
            trackerManager.track(TrackingEvent.TrackNetworkUnAvailable)
            webViewClientCallbacks.showNoNetworkDialog()
        }

        // Recorded for every navigation, including external and mailto links.
        webViewClientCallbacks.setLastOpeningDate()
        // ask for notification permission on the customer data page
        if (url.contains("kundendaten.php")) {
            webViewClientCallbacks.requestNotificationPermissionIfNeeded()
        }

        if (url.contains("/mpay24/startpayment.php") ||
            url.contains("/mpay24/startautoaufladung.php")
        ) {
            // user starts a credit request - new value or via autocharge
            trackerManager.track(TrackingEvent.TrackCreditRequest)
        }

        // Returning true stops the WebView from loading what the external app opens.
        return if (shouldOpenUrlExternally(url)) {
            trackerManager.track(TrackingEvent.TrackExternalURL(url))
            webViewClientCallbacks.launchExternalActivity(url)
            true
        } else {
            // Every non-external navigation, mailto included, is tracked under this fixed screen
            // name.
            trackerManager.track(TrackingEvent.TrackScreen("Hauptbildschirm"))
            when {
                // Matches "mailto:" anywhere in the URL. The host opens it as it opens external
                // links, and tells the user when no app handles it.
                url.contains("mailto:") -> {
                    webViewClientCallbacks.launchExternalActivity(url)
                    true
                }

                else -> {
                    // The WebView loads the URL explicitly here instead of returning false.
                    webView.loadUrl(url)
                    true
                }
            }
        }
    }

    override fun doUpdateVisitedHistory(
        view: WebView?,
        url: String?,
        isReload: Boolean
    ) {
        if(url != null && view != null && url.contains("kundendaten.php")) {
            view.clearHistory() // only the current page shall remain in the history
        }
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    @Suppress("OverridingDeprecatedMember")
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        webView: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        // Errors received here and in the newer overload go through the same handling.
        super.onReceivedError(webView, errorCode, description, failingUrl)
        processErrorReceived(webView, errorCode, description, failingUrl)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        val errorCode = error.errorCode
        val description: CharSequence = error.description
        val failingUrl = request.url.toString()
        // On API 23+ this is called for subresources too; only the main frame's errors count.
        if (request.isForMainFrame) {
            processErrorReceived(view, errorCode, description, failingUrl)
        }
    }

    private fun processErrorReceived(
        webView: WebView,
        errorCode: Int,
        description: CharSequence,
        failingUrl: String
    ) {
        // Tracked for every error, whatever its kind.
        trackerManager.track(TrackingEvent.TrackNetworkUnAvailable)

        val descriptionString = description.toString()
        // An empty description becomes a fixed text, so the checks below never see an empty
        // string.
        val errorMessage = if (TextUtils.isEmpty(descriptionString)) "No errorMessage" else descriptionString

        val lastUrl = webView.url ?: "empty"
        // Plain substring match of the base domain anywhere in the failing URL.
        val isUserNavigatingOnOurPages = failingUrl.contains(activity.getString(R.string.base_domain))
        val errorDetails = "error_code: $errorCode error_description: $errorMessage " +
                "for last url: $lastUrl " + "failing url $failingUrl"

        trackerManager.track(
            TrackingEvent.TrackWebViewException(WebViewException.WebViewLoadingException(errorDetails))
        )

        // these errors don't show the error page; an unreachable address only does so on our own domain
        if (errorMessage.contains(WEBVIEW_ERROR_CACHE_MISSING) ||
            errorMessage.contains(WEBVIEW_ERROR_BLOCKED_BY_ORB) ||
            errorMessage.contains(WEBVIEW_ERROR_FAILED) ||
            (errorMessage.contains(WEBVIEW_ERROR_ADDRESS_UNREACHABLE) && !isUserNavigatingOnOurPages) ) {
            // Do nothing.
        } else {
            webView.loadUrl(activity.getString(R.string.error_url))
            // Without this, back navigation would return to the error page.
            webView.clearHistory() // required to prevent showing of the loaded error view
        }
    }
}
