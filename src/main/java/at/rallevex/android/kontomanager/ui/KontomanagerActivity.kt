/*
 * Hosts the web app in a WebView and connects it to Android services, implementing the callback
 * interfaces that the WebView client, Chrome client and JS interface declare (file chooser, error
 * flag, external links, no-network dialog, notification permission, rating). On every resume it
 * takes the notification location extra from the intent, removes it, passes it with the base URL
 * resources to decideHomepageUrlNavigation, and acts on the returned decision. Downloads started
 * by the page become DownloadManager requests that carry the page's cookie. The WebView error flag
 * survives recreation through the saved-instance bundle, and dialogs are dismissed on pause.
 */
package at.rallevex.android.kontomanager.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import at.rallevex.android.kontomanager.BuildConfig
import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.databinding.ActivityKontomanagerWebBinding
import at.rallevex.android.kontomanager.webinterface.JSWebInterface

import com.google.android.play.core.review.ReviewManagerFactory
import com.onesignal.OneSignal

import dagger.hilt.android.AndroidEntryPoint

import java.util.regex.Pattern

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Used by KontomanagerWebChromeClient when it asks for the camera, and matched in
 * onRequestPermissionsResult to recognise that answer.
 */
const val REQUEST_CAMERA_PERMISSION = 191919
/**
 * Query parameter name under which buildHomepageUrl appends the URL-encoded location.
 */
const val NOTIFICATION_LOCATION = "location"

@AndroidEntryPoint(AppCompatActivity::class)
@Suppress(
    "TooManyFunctions",
    "TooGenericExceptionCaught"
)
class KontomanagerActivity : Hilt_KontomanagerActivity(),
    KontomanagerWebChromeClient.WebChromeClientCallbacks,
    WebViewErrorState,
    JSWebInterface.RequestRatingCallback,
    KontomanagerWebViewClient.WebViewClientCallbacks {

    @Inject
    lateinit var trackerManager: TrackerManager

    /**
     * Typed as a plain WebViewClient, so initWebView installs whatever the injection binding
     * supplies.
     */
    @Inject
    lateinit var kontomanagerWebViewClient: WebViewClient

    @Inject
    lateinit var kontomanagerWebChromeClient: WebChromeClient

    /**
     * Exposed to page JavaScript under JS_ANALYTICS_INTERFACE by addJSInterface and removed again
     * in onDestroy.
     */
    @Inject
    lateinit var analyticsWebInterface: JSWebInterface

    private lateinit var binding: ActivityKontomanagerWebBinding
    /**
     * Supplies the URL predicates for the homepage decision and stores the last opening date.
     */
    private val viewModel: KontomanagerWebViewModel by viewModels()

    /**
     * Callback of the page's pending file input. It is set by startFileChooser, answered by
     * fileChooserRequest, and set back to null after answering, which also stops onActivityResult
     * from routing further results to it.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null

    /**
     * Kept so dismissDialogs can close them in onPause.
     */
    private var appVersionDialog: AlertDialog? = null
    private var noNetworkAlertDialog: AlertDialog? = null

    private lateinit var connectivityManager: ConnectivityManager

    /**
     * Both are written by the download listener before requestBeginDownload runs, which reads the
     * cookie from this field, so the cookie must be stored first.
     */
    private var downloadMetaData: DownloadMetaData? = null
    private var cookie: String? = null

    /**
     * Read and written through WebViewErrorState by the Chrome and WebView clients, and saved and
     * restored across recreation.
     */
    private var hasWebViewError = false

    internal var doubleTapCounter: Int = 0
    /**
     * Bound to the main looper, so the reset runnable and the gesture callbacks share the UI
     * thread and touch doubleTapCounter without synchronisation.
     */
    private val doubleTapHandler: Handler = Handler(Looper.getMainLooper())

    // Resets the double-tap counter every two seconds
    private val doubleTapResetRunnable: Runnable = object : Runnable {
        override fun run() {
            doubleTapCounter = 0
            // Reposting keeps the loop going until onPause removes it; onResume starts it again.
            doubleTapHandler.postDelayed(this, 2000)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applied before inflating the binding, so the layout is built with AppTheme.
        setTheme(R.style.AppTheme)
        binding = ActivityKontomanagerWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        initWebView(savedInstanceState)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback stays enabled even when there is no history, so a back press
                    // with nothing to go back to is consumed and does not finish the activity.
                    if (binding.webView.canGoBack()) {
                        binding.webView.goBack()
                    }
                }
            }
        )
    }

    /**
     * Opened by the fourth counted double tap and stored so onPause can dismiss it.
     */
    internal fun buildAndShowBuildInfo() {
        val dialogBuilder = AlertDialog.Builder(this).apply {
            setTitle("App version ${BuildConfig.VERSION_CODE}")
            setMessage("Version name ${BuildConfig.VERSION_NAME}")
            setIcon(android.R.drawable.ic_dialog_info)
            setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> }
        }
        appVersionDialog = dialogBuilder.show()
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun initWebView(savedInstanceState: Bundle?) {
        // Passing true also deletes cached files on disk, so each creation starts from an empty
        // WebView cache.
        binding.webView.clearCache(true)
        binding.webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
        }

        binding.webView.webViewClient = kontomanagerWebViewClient
        binding.webView.webChromeClient = kontomanagerWebChromeClient

        binding.webView.setDownloadListener { url, _, contentDisposition, _, _ ->
            cookie = CookieManager.getInstance().getCookie(url)
            val downloadFilename =
                getDownloadFilename(DEFAULT_DOWNLOAD_FILE_NAME, contentDisposition)
            val downloadMimeType =
                getDownloadMIMEType(downloadFilename, DEFAULT_DOWNLOAD_MIME_TYPE)
            downloadMetaData = DownloadMetaData(downloadFilename, downloadMimeType, url)

            downloadMetaData?.let {
                requestBeginDownload(it)
            }
            // Counted as an invoice request only when a filename was parsed. A parsed name equal
            // to the default is not counted either.
            if (!TextUtils.isEmpty(downloadFilename) &&
                downloadFilename != DEFAULT_DOWNLOAD_FILE_NAME
            ) {
                trackerManager.track(TrackingEvent.TrackInvoiceRequest)
            }
        }

        addJSInterface()
        // Only the error flag is restored here; which page to load is left to onResume.
        if (savedInstanceState != null) {
            hasWebViewError =
                savedInstanceState.getBoolean(STATE_HAS_WEBVIEW_ERROR, false)
        }
        addDoubleTapListenerToWebView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addDoubleTapListenerToWebView() {
        binding.webView.setOnTouchListener(
            object : View.OnTouchListener {
                private val gestureDetector = GestureDetector(
                    applicationContext,
                    object : GestureDetector.SimpleOnGestureListener() {
                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            // Counts three double taps, then the fourth shows the build info and
                            // resets the count. doubleTapResetRunnable clears the count on a fixed
                            // two-second tick, not two seconds after the first tap, so the four
                            // taps must fall within one tick.
                            if (doubleTapCounter <= 2) {
                                doubleTapCounter++
                                return true
                            } else {
                                doubleTapCounter = 0
                                buildAndShowBuildInfo()
                            }
                            return super.onDoubleTap(e)
                        }
                    }
                )

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // When the detector reports the event handled, the WebView does not receive
                    // it. Otherwise the WebView handles it as usual, so scrolling and taps still
                    // reach the page.
                    return gestureDetector.onTouchEvent(event)
                }
            }
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onResume follows onNewIntent, so replacing the intent lets it read the new location
        // extra and data string.
        setIntent(intent)
    }

    private fun addJSInterface() {
        binding.webView.addJavascriptInterface(
            analyticsWebInterface,
            JS_ANALYTICS_INTERFACE
        )
    }

    private fun requestBeginDownload(downloadMetaData: DownloadMetaData) {
        val downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(downloadMetaData.url))
        request.setTitle(downloadMetaData.filename)
        // The file is saved to the public Downloads folder under the parsed name, with a
        // notification when it completes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadMetaData.filename)
        request
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .addRequestHeader("cookie", cookie)
            .setDescription(getString(R.string.downloadDescription))
            .setMimeType(downloadMetaData.mimeType)
        downloadManager.enqueue(request)
    }

    /**
     * Matches by suffix without a dot. For example "Rechnung.pdf" gives application/pdf,
     * "liste.csv" gives text/csv, and "bild.png" gives defaultMIME.
     */
    private fun getDownloadMIMEType(filename: String, defaultMIME: String): String {
        return when {
            filename.endsWith("pdf") -> "application/pdf"
            filename.endsWith("csv") -> "text/csv"
            else -> defaultMIME
        }
    }

    /**
     * Takes the last double-quoted value in Content-Disposition and keeps only its final path
     * segment. For example attachment; filename="../a/Rechnung.pdf" yields "Rechnung.pdf". No
     * quotes, empty quotes, "." or ".." fall back to defaultFileName.
     */
    private fun getDownloadFilename(defaultFileName: String, contentDisposition: String): String {
        val pattern = "\"([^\"]*)\""
        val matcher = Pattern.compile(pattern).matcher(contentDisposition)

        var parsedFileName: String? = null
        // Each find overwrites the previous match, so when several quoted values occur the last
        // one wins.
        while (matcher.find()) {
            parsedFileName = matcher.group(1)
        }

        // Cuts at both slash kinds, so the name cannot carry directory parts into the download
        // destination.
        val baseFileName = parsedFileName
            ?.substringAfterLast('/')
            ?.substringAfterLast('\\')

        if (!TextUtils.isEmpty(baseFileName) && baseFileName != "." && baseFileName != "..") {
            return baseFileName as String
        }
        return defaultFileName
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_HAS_WEBVIEW_ERROR, hasWebViewError)
    }

    override fun onResume() {
        super.onResume()
        // Starts one counter-reset loop for this resumed period; onPause stops it.
        doubleTapCounter = 0
        doubleTapHandler.post(doubleTapResetRunnable)

        val gaAppName = getString(R.string.ga_app_name)

        trackerManager.track(TrackingEvent.TrackAppStart(gaAppName))

        val baseDomain = resources.getString(R.string.base_domain)
        val basePage = resources.getString(R.string.base_page)
        // The platform string is appended as one more query parameter after the base parameters.
        val baseParameters = resources.getString(R.string.base_parameters) +
            "&" + resources.getString(R.string.platform)

        // The extra is removed as soon as it is read, so a later resume without a new intent does
        // not navigate to the same location again.
        val locationParam = intent.getStringExtra(KEY_LOCATION).also {
            intent.removeExtra(KEY_LOCATION)
        }
        handleHomepageNavigation(baseDomain, basePage, baseParameters, locationParam)
    }

    private fun handleHomepageNavigation(
        baseDomain: String,
        basePage: String,
        baseParameters: String,
        locationParam: String?
    ) {
        // Before the first load the WebView url is null, so DoNothing cannot be chosen, and
        // without a reload request or location the base URL is loaded.
        val decision = decideHomepageUrlNavigation(
            baseDomain = baseDomain,
            basePage = basePage,
            baseParams = baseParameters,
            location = locationParam,
            currentWebViewUrl = binding.webView.url,
            intentDataString = intent.dataString,
            isReloadCurrentUrl = viewModel::isReloadCurrentUrl,
            isExternalUrl = viewModel::isExternalUrl,
            isLoadBaseUrl = viewModel::isLoadBaseUrl,
            track = { event -> trackerManager.track(event) }
        )

        when (decision) {
            is HomepageNavigationDecision.LaunchExternal -> launchExternalActivity(decision.url)
            is HomepageNavigationDecision.LoadInWebView -> {
                binding.webView.loadUrl(decision.url)
                // Every homepage load also clears the WebView history, which the back callback in
                // onCreate walks.
                binding.webView.clearHistory()
            }
            HomepageNavigationDecision.Reload -> {
                binding.webView.reload()
            }
            HomepageNavigationDecision.DoNothing -> {
                // No action needed
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops the reset loop so nothing is posted while the activity is paused.
        doubleTapHandler.removeCallbacks(doubleTapResetRunnable)
        dismissDialogs()
    }

    private fun dismissDialogs() {
        noNetworkAlertDialog?.dismiss()
        noNetworkAlertDialog = null
        appVersionDialog?.dismiss()
        appVersionDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the JS interface, Chrome client and download listener, so the page can no
        // longer call back into this activity's objects.
        binding.webView.removeJavascriptInterface(JS_ANALYTICS_INTERFACE)
        binding.webView.webChromeClient = null
        binding.webView.setDownloadListener(null)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A result is routed to the file chooser only while a page callback is waiting.
        if (requestCode == FILECHOOSER_RESULTCODE && uploadMessage != null) {
            fileChooserRequest(resultCode, intent)
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Reloading makes the page ask for the camera again, and the Chrome client now
                // grants the request because the permission is held.
                binding.webView.reload()
            } else {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.error_camera_permission),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    override fun requestRating() {
        val reviewManager = ReviewManagerFactory.create(this)
        // Launches the review flow only when fetching the review info succeeded; a failed request
        // shows nothing.
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) reviewManager.launchReviewFlow(this, request.result)
        }
    }

    override fun showNoNetworkDialog() {
        val dialogBuilder = AlertDialog.Builder(this).apply {
            setTitle(resources.getString(R.string.network_error_title))
            setMessage(resources.getString(R.string.network_error_msg))
            setIcon(android.R.drawable.ic_dialog_alert)
            setPositiveButton(R.string.yes) { _: DialogInterface?, _: Int -> }
        }
        noNetworkAlertDialog = dialogBuilder.show()
    }

    private fun fileChooserRequest(resultCode: Int, intent: Intent?) {
        // A successful pick becomes a one-element Uri array. Any other result code passes null,
        // which reports the chooser as cancelled to the page.
        val results = if (resultCode == RESULT_OK) {
            intent?.let {
                it.dataString?.let { dataString -> arrayOf(Uri.parse(dataString)) } ?: return
            } ?: return
        } else {
            null
        }

        uploadMessage?.onReceiveValue(results)
        uploadMessage = null
    }

    @Suppress("SpreadOperator")
    private fun getFileChooserIntent(): Intent {
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "image/*"
        contentSelectionIntent.putExtra(
            Intent.EXTRA_MIME_TYPES,
            arrayOf("image/*", "application/pdf")
        )

        // An empty array, so the chooser offers no extra initial intents.
        val intentArray: Array<Intent> = arrayOf()

        return Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        }
    }

    override fun startFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) {
        // A callback that is still open gets null before it is replaced, so the earlier file input
        // does not wait forever.
        if (this.uploadMessage != null) {
            this.uploadMessage?.onReceiveValue(null)
        }

        this.uploadMessage = filePathCallback
        // Its result comes back through onActivityResult under FILECHOOSER_RESULTCODE.
        startActivityForResult(getFileChooserIntent(), FILECHOOSER_RESULTCODE)
    }

    override fun hasWebViewError(): Boolean {
        return hasWebViewError
    }

    override fun setHasWebViewError() {
        setWebViewError(true)
    }

    override fun setWebViewError(errorState: Boolean) {
        hasWebViewError = errorState
    }

    override fun setLastOpeningDate() {
        viewModel.setLastOpeningDate()
    }

    override fun requestNotificationPermissionIfNeeded() {
        // Runs in lifecycleScope, so the coroutine is cancelled if the activity is destroyed
        // before the permission answer arrives.
        lifecycleScope.launch {
            val accepted =
                OneSignal.Notifications.requestPermission(false)
            // The answer is tracked as the user property string "true" or "false".
            trackerManager.track(
                TrackingEvent.SetUserProperty(NOTIFICATIONS_ENABLED, accepted.toString())
            )
        }
    }

    override fun launchExternalActivity(url: String?) {
        try {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            trackerManager.track(TrackingEvent.TrackError(e))
            Toast.makeText(
                applicationContext,
                getString(R.string.error_no_app_for_link_found),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    companion object {

        /**
         * This code and REQUEST_CAMERA_PERMISSION must stay distinct from any other request code
         * this activity uses, since results are routed on them alone.
         */
        private const val FILECHOOSER_RESULTCODE = 18181
        private const val STATE_HAS_WEBVIEW_ERROR = "STATE_HAS_WEBVIEW_ERROR"
        /**
         * Same string as NOTIFICATION_LOCATION, but used as the intent extra key rather than as a
         * URL parameter.
         */
        private const val KEY_LOCATION = "location"

        /**
         * getDownloadMIMEType maps this default name to application/pdf, so the octet-stream
         * default is only used for parsed names that end in neither pdf nor csv.
         */
        private const val DEFAULT_DOWNLOAD_FILE_NAME = "Download.pdf"
        private const val DEFAULT_DOWNLOAD_MIME_TYPE = "application/octet-stream"

        private const val NOTIFICATIONS_ENABLED = "notifications_enabled"

        /**
         * Name under which page JavaScript reaches analyticsWebInterface; adding and removing the
         * interface must use the same value.
         */
        const val JS_ANALYTICS_INTERFACE = "androidInterface"
    }
}
