package at.rallevex.android.kontomanager.ui

/**
 * Whether the WebView shows, or has just shown, the error page.
 */
interface WebViewErrorState {
    fun hasWebViewError(): Boolean
    fun setWebViewError(errorState: Boolean)
}
