/*
 * Answers, from a nullable intent URL, whether the current page reloads.
 */
package at.rallevex.android.kontomanager.allowlist

fun interface ShouldReloadCurrentUrl {
    operator fun invoke(url: String?): Boolean
}
