package at.rallevex.android.kontomanager.allowlist

/**
 * The allow-list server's answer: {"urls": [...]}.
 */
data class AllowListAPIResponse(val urls: List<String>)
