package at.rallevex.android.kontomanager.allowlist

/**
 * The platform the allow list is asked for.
 */
data class PlatformConfig(val platform: String) {
    /**
     * The value sent as the allow-list request's query.
     */
    fun getAppOSKeyValue(): String = platform
}
