/*
 * Treats a URL as external when any entry of the current allow list occurs in it.
 */
package at.rallevex.android.kontomanager.allowlist

import javax.inject.Inject

internal class ShouldOpenUrlExternallyImpl @Inject constructor(
    private val allowListRepository: AllowListRepository,
) : ShouldOpenUrlExternally {
    override fun invoke(url: String): Boolean {
        val allowList = allowListRepository.getAllowList()
        // Matching ignores case and is a substring test, so an empty list gives false.
        return allowList.urls.any { allowedUrl ->
            url.contains(allowedUrl, true)
        }
    }
}
