package at.rallevex.android.kontomanager.allowlist

/**
 * URL parts that are opened outside the app; a URL containing one of them matches.
 */
data class AllowList(val urls: List<String>)
