/*
 * Backs the web view screen by passing decisions to injected helpers: whether a URL opens
 * externally, whether the current URL reloads, and whether to restart at the base URL. That last
 * check uses a stored last-opened timestamp. setLastOpeningDate writes the timestamp,
 * isLoadBaseUrl compares it with now, and onCleared resets it.
 */
package at.rallevex.android.kontomanager.ui

import android.content.Context

import androidx.lifecycle.ViewModel

import at.rallevex.android.kontomanager.allowlist.ShouldOpenUrlExternally
import at.rallevex.android.kontomanager.allowlist.ShouldReloadCurrentUrl
import at.rallevex.android.kontomanager.common.sharedpreferences.KontomanagerSharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Date

import javax.inject.Inject

class KontomanagerWebViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val shouldOpenUrlExternally: ShouldOpenUrlExternally,
    private val shouldReloadCurrentUrl: ShouldReloadCurrentUrl,
    private val kontomanagerSharedPreferences: KontomanagerSharedPreferences
) : ViewModel() {

    override fun onCleared() {
        super.onCleared()
        // This runs once the ViewModel is cleared, so a later isLoadBaseUrl check reads the reset
        // value and not this session's timestamp.
        kontomanagerSharedPreferences.resetLastOpened()
    }

    fun isExternalUrl(url: String?): Boolean {
        // A null URL is passed on as an empty string, so the helper never receives null.
        return shouldOpenUrlExternally.invoke(url.orEmpty())
    }

    fun setLastOpeningDate() {
        kontomanagerSharedPreferences.setLastOpened(Date())
    }

    /**
     * In case the user hasn't interacted with the app for at least 58 minutes, then
     * that user needs to start at the main page. Otherwise, continue where the user
     * has left.
     */
    fun isLoadBaseUrl(webViewUrl: String?): Boolean {
        // The current time is read on every call and handed to shouldReloadWebView together with
        // the stored date and the interval.
        val currentDate = Date()
        return shouldReloadWebView(
            currentDate = currentDate,
            lastOpenedDate = kontomanagerSharedPreferences.getLastOpened(),
            interval = LAST_OPENED_INTERVAL,
            webViewUrl = webViewUrl
        )
    }

    fun isReloadCurrentUrl(dataString: String?): Boolean {
        return shouldReloadCurrentUrl.invoke(url = dataString)
    }

    companion object {
        /**
         * 58 * 60 * 1000 = 3,480,000 milliseconds, the same unit Date timestamps use.
         */
        private const val LAST_OPENED_INTERVAL = 58L * 60 * 1000 // 58 minutes
    }
}
