package at.rallevex.android.kontomanager.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.WebViewException

/**
 * [KontomanagerWebChromeClient] is a custom [WebChromeClient] implementation that handles WebView interactions beyond standard web browsing.
 *
 * This client is responsible for managing aspects such as:
 * - Permission requests for the camera
 * - File uploads
 * - for the particular use-cases of the Kontomanager Apps, the onConsoleMessage should be ignored (no debugging logs)
 *
 * ## Key Functions:
 * - `onProgressChanged`: Monitors page loading progress and handles WebView errors. Startpoint of starting to modify the WebView History.
 * - `onPermissionRequest`: Manages permission requests like camera access.
 * - `onPermissionRequestCanceled`: Handles canceled permission requests.
 * - `onShowFileChooser`: Delegates file chooser actions back to the hosting activity.
 *
 * ## Dependencies:
 * - Requires a [WebChromeClientCallbacks] interface to communicate with the host activity.
 * - Works with [WebView] for displaying and interacting with web content.
 *
 * this class is using permission checks.
 */
@SuppressLint("SetJavaScriptEnabled")
class KontomanagerWebChromeClient(
    private val activity: Activity,
    private val webviewState: WebViewErrorState,
    private val webChromeClientCallbacks: WebChromeClientCallbacks,
    private val trackerManager: TrackerManager,
) : WebChromeClient() {

    /**
     * Because onShowFileChooser returns true, the host must eventually call onReceiveValue, with
     * null to cancel.
     */
    interface WebChromeClientCallbacks {
        fun startFileChooser(filePathCallback: ValueCallback<Array<Uri>>?)
    }

    override fun onProgressChanged(
        webView: WebView,
        newProgress: Int
    ) {
        // Branch order matters: the later branches only run with a non-null URL.
        when {
            webView.url == null -> {
                trackerManager.track(TrackingEvent.TrackError(
                    WebViewException.WebViewErrorException("Webview URL null."))
                )
            }

            // History is cleared on every progress step while the flag is set. The flag is reset
            // only at 100, so back navigation can't return to the error page.
            webviewState.hasWebViewError() && activity.getString(R.string.error_url) != webView.url -> {
                webView.clearHistory() // required to prevent showing of the loaded error view
                if (newProgress == 100) {
                    webviewState.setWebViewError(false)
                }
            }

            // Marks the error page as showing, so the next real page load clears history.
            activity.getString(R.string.error_url) == webView.url -> {
                webviewState.setWebViewError(true)
            }
        }
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // Matches both the Manifest permission string and the WebView video-capture resource.
        if (request?.resources?.contains(Manifest.permission.CAMERA) == true ||
            request?.resources?.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) == true) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The web request is denied, so the page doesn't wait for it. The outcome arrives
                // in the activity under REQUEST_CAMERA_PERMISSION, which reloads the page on a grant.
                request.deny()
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_PERMISSION
                )
            } else {
                // Grants every requested resource, not only the camera.
                request.grant(request.resources)
            }
        } else {
            // The default implementation denies the request.
            super.onPermissionRequest(request)
        }
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        super.onPermissionRequestCanceled(request)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        webChromeClientCallbacks.startFileChooser(filePathCallback)
        // Returning true hands ownership of filePathCallback to the host.
        return true
    }

    @SuppressLint("WrongConstant")
    override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
        // do nothing like that no errors from inside of the webview appear on the logcat for customer apps
        return true
    }
}
