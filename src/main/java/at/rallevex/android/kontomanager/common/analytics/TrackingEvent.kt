/*
 * Lists every event the app can pass to TrackerManager as one sealed class, so a when over it can
 * cover all cases. Each tracker picks what it handles: Crashlytics takes only error events, and
 * Firebase Analytics logs TrackAppStart as app_start.
 */
package at.rallevex.android.kontomanager.common.analytics

sealed class TrackingEvent {
    data class TrackAppStart(val appName: String) : TrackingEvent()
    data object TrackNetworkUnAvailable : TrackingEvent()
    data object TrackInvoiceRequest : TrackingEvent()
    data object TrackCreditRequest : TrackingEvent()
    data class TrackScreen(val name: String) : TrackingEvent()
    data class TrackExternalURL(val url: String) : TrackingEvent()
    data class TrackWebEvent(val name: String, val parameters: Map<String, Any>) : TrackingEvent()
    data class SetUserProperty(val name: String, val value: String) : TrackingEvent()
    data class SetTags(val tags: Map<String, String>) : TrackingEvent()
    data class TrackError(val t: Throwable) : TrackingEvent()
    data class TrackWebViewException(val webViewException: WebViewException) : TrackingEvent()
    data object TrackNotificationLocationEncodingError : TrackingEvent()
}
