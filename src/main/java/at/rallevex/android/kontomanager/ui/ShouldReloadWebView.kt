package at.rallevex.android.kontomanager.ui

import java.util.Date

/**
 * True where the WebView shows no page yet or the last interaction is at least [interval]
 * milliseconds before [currentDate].
 */
internal fun shouldReloadWebView(
    currentDate: Date,
    lastOpenedDate: Date,
    interval: Long,
    webViewUrl: String?,
): Boolean = webViewUrl.isNullOrEmpty() || currentDate.time - lastOpenedDate.time >= interval
