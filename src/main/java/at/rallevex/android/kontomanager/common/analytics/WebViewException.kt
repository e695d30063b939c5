package at.rallevex.android.kontomanager.common.analytics

sealed class WebViewException(message: String?) : RuntimeException(message, Throwable()) {
    /**
     * WebView did receive error exception.
     */
    data class WebViewErrorException(override val message: String?) : WebViewException(message)

    /**
     * WebView did receive loading error.
     */
    data class WebViewLoadingException(override val message: String?) : WebViewException(message)
}
