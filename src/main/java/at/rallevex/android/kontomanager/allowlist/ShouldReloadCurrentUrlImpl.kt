package at.rallevex.android.kontomanager.allowlist

import javax.inject.Inject

/**
 * True for intent data that is an app link, i.e. starts with [baseUrl] (prefix_app_link).
 */
class ShouldReloadCurrentUrlImpl @Inject constructor(
    private val baseUrl: String,
) : ShouldReloadCurrentUrl {
    override fun invoke(url: String?): Boolean = url?.startsWith(baseUrl, ignoreCase = true) == true
}
