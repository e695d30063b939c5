package at.rallevex.android.kontomanager.ui

import at.rallevex.android.kontomanager.common.analytics.TrackingEvent

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

/**
 * Bildet die von der WebView zu ladende Homepage-URL inkl. Deep-Link auf eine Zielseite
 * (s. [buildHomepageUrl]) und entscheidet, wie damit zu verfahren ist:
 * - Reload-Intent -> aktuelle Seite neu laden,
 * - Ziel außerhalb der Allowlist -> im Browser öffnen,
 * - interne Zielseite -> in der WebView laden,
 * - kein Deep-Link -> Basis-Kontomanager-URL laden, außer es wird bereits eine interne
 *   Seite (nicht die Basis-URL) dargestellt; dann passiert nichts.
 */
internal fun decideHomepageUrlNavigation(
    baseDomain: String,
    basePage: String,
    baseParams: String,
    location: String?,
    currentWebViewUrl: String?,
    intentDataString: String?,
    isReloadCurrentUrl: (String?) -> Boolean,
    isExternalUrl: (String?) -> Boolean,
    isLoadBaseUrl: (String?) -> Boolean,
    track: (TrackingEvent) -> Unit,
): HomepageNavigationDecision {
    // A null intent data string is checked as "", and a reload request wins over any location.
    if (isReloadCurrentUrl(intentDataString ?: "")) {
        return HomepageNavigationDecision.Reload
    }

    // An encoding failure is only tracked; a URL is still built, with location as the page but
    // without the location parameter.
    val urlWithLocation = buildHomepageUrl(
        baseDomain, basePage, baseParams, location, isExternalUrl,
    ) { track(TrackingEvent.TrackNotificationLocationEncodingError) }
    // The external check runs on the whole built URL. A null location skips both branches, while
    // an empty location takes one of them with the plain base URL, bypassing the current-page
    // check below.
    if (isExternalUrl(urlWithLocation) && location != null) {
        track(TrackingEvent.TrackExternalURL(urlWithLocation))
        return HomepageNavigationDecision.LaunchExternal(urlWithLocation)
    } else if (!isExternalUrl(urlWithLocation) && location != null) {
        // wurde eine location (notification parameter) gefunden, soll auch zur Seite navigiert werden
        return HomepageNavigationDecision.LoadInWebView(urlWithLocation)
    }

    val urlWithoutLocation = buildHomepageUrl(
        baseDomain, basePage, baseParams, null, isExternalUrl,
    ) { track(TrackingEvent.TrackNotificationLocationEncodingError) }
    // befindet sich die WebView bereits auf einer internen Seite (nicht der Basis-URL), bleibt sie dort
    if (currentWebViewUrl != null && !isExternalUrl(currentWebViewUrl) && !isLoadBaseUrl(currentWebViewUrl)) {
        // Only a non-null internal URL that isn't the base URL keeps the WebView where it is.
        return HomepageNavigationDecision.DoNothing
    }
    // A null current URL, an external one or the base URL all lead to loading the base page.
    return HomepageNavigationDecision.LoadInWebView(urlWithoutLocation)
}

/**
 * Baut die WebView-URL für Kontomanager-Links, entweder basierend auf Basiswerten oder auf dem übergebenen Ort (Notification-Param).
 */
internal fun buildHomepageUrl(
    baseDomain: String,
    initialBasePage: String,
    initialBaseParameters: String,
    location: String?,
    isExternalUrl: (String?) -> Boolean,
    onUnsupportedEncodingException: () -> Unit,
): String {
    var finalUrlParamsSeparator = "?"
    var finalParameters = initialBaseParameters
    var finalBasePage = initialBasePage
    // The null default never matters, because the value is only read when location is non-empty.
    val hasParametersAlready = location?.contains("?") ?: true
    if (!location.isNullOrEmpty()) {
        // Lowercasing is used only for the check; the page and the encoded parameter keep the
        // original case.
        val isExternalLink = isExternalUrl(location.lowercase(Locale.ROOT))
        if (isExternalLink) {
            // externe Links bekommen keine Parameter
            finalParameters = ""
            // Without separator and parameters the result is baseDomain directly followed by
            // location.
            finalUrlParamsSeparator = ""
        } else {
            if (hasParametersAlready) {
                // A location like "/x.php?y=2" already opens a query, so base parameters are
                // joined with "&".
                finalUrlParamsSeparator = "&"
            }
            try {
                // Example: baseParams "a=1" and location "/x.php" give
                // "/x.php?a=1&location=%2Fx.php". Empty baseParams give "?&location=…".
                finalParameters += "&$NOTIFICATION_LOCATION=${URLEncoder.encode(location, "utf-8")}"
            } catch (exception: UnsupportedEncodingException) {
                // do nothing and do not append location
                onUnsupportedEncodingException()
            }
        }
        // The location replaces the base page even when encoding failed.
        finalBasePage = location
    }
    // With a null or empty location this is baseDomain + basePage + "?" + baseParams.
    return "$baseDomain$finalBasePage$finalUrlParamsSeparator$finalParameters"
}
