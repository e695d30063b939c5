package at.rallevex.android.kontomanager

/**
 * Base URL of the allow-list server, the Retrofit base URL.
 */
data class KontomanagerUrlConfig(val baseUrl: String)
