/*
 * Hands out the allow list; AppComponent keeps a single repository.
 */
package at.rallevex.android.kontomanager.allowlist

interface AllowListRepository {
    fun getAllowList(): AllowList
}
