/*
 * Builds the WebView clients and the JavaScript bridge for one activity. Each provider takes the
 * hosting Activity and casts it to the callback interfaces that the object calls back into. The
 * hosting activity must therefore implement WebViewClientCallbacks, WebViewErrorState,
 * WebChromeClientCallbacks and RequestRatingCallback, or injection throws ClassCastException.
 * Bindings are unscoped, so every injection makes a new instance tied to that activity.
 */
package at.rallevex.android.kontomanager.di

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import at.rallevex.android.kontomanager.allowlist.ShouldOpenUrlExternally
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate
import at.rallevex.android.kontomanager.ui.KontomanagerWebChromeClient
import at.rallevex.android.kontomanager.ui.KontomanagerWebViewClient
import at.rallevex.android.kontomanager.ui.WebViewErrorState
import at.rallevex.android.kontomanager.webinterface.JSWebInterface
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@Module
@InstallIn(ActivityComponent::class)
object WebViewModule {

    /**
     * The same activity is passed both as the plain Activity and, through the cast, as the
     * callback target.
     */
    @Provides
    fun provideWebViewClient(
        activity: Activity,
        shouldOpenUrlExternally: ShouldOpenUrlExternally,
        trackerManager: TrackerManager,
    ): WebViewClient =
        KontomanagerWebViewClient(
            activity = activity,
            shouldOpenUrlExternally = shouldOpenUrlExternally,
            trackerManager = trackerManager,
            webViewClientCallbacks = activity as KontomanagerWebViewClient.WebViewClientCallbacks,
        )

    /**
     * The activity serves three roles here: host, error-state holder and receiver of chrome-client
     * callbacks.
     */
    @Provides
    fun provideWebChromeClient(
        activity: Activity,
        trackerManager: TrackerManager,
    ): WebChromeClient =
        KontomanagerWebChromeClient(
            activity = activity,
            webviewState = activity as WebViewErrorState,
            webChromeClientCallbacks = activity as KontomanagerWebChromeClient.WebChromeClientCallbacks,
            trackerManager = trackerManager,
        )


    /**
     * Only the rating callback comes from the activity; tracking and OneSignal access are injected
     * separately.
     */
    @Provides
    fun provideJSWebInterface(
        trackerManager: TrackerManager,
        oneSignalDelegate: OneSignalDelegate,
        activity: Activity,
    ): JSWebInterface = JSWebInterface(
        trackerManager = trackerManager,
        oneSignalDelegate = oneSignalDelegate,
        requestRatingCallback = activity as JSWebInterface.RequestRatingCallback,
    )
}
