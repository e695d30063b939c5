/*
 * Answers for each URL whether the app opens it outside the WebView.
 */
package at.rallevex.android.kontomanager.allowlist

fun interface ShouldOpenUrlExternally {
    operator fun invoke(url: String): Boolean
}
