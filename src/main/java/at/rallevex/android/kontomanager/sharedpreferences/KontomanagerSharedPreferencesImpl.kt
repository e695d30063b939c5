/*
 * Keeps the last-opened time as epoch milliseconds in a private SharedPreferences file. Reading
 * before any write returns Date(0), the same value a reset stores, so callers cannot tell "never
 * set" from "reset". The instance is a singleton, so all callers share one prefs handle.
 */
package at.rallevex.android.kontomanager.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import at.rallevex.android.kontomanager.common.sharedpreferences.KontomanagerSharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class KontomanagerSharedPreferencesImpl @Inject constructor(
    @ApplicationContext context: Context,
) : KontomanagerSharedPreferences {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("KONTOMANAGER_PREFERENCES", Context.MODE_PRIVATE)

    /**
     * Missing key defaults to 0, so the result is the epoch rather than null.
     */
    override fun getLastOpened(): Date = Date(prefs.getLong(PREF_LAST_OPENING_DATE, 0))

    override fun setLastOpened(date: Date) = putLastOpened(date.time)

    override fun resetLastOpened() = putLastOpened(0L)

    private fun putLastOpened(longValue: Long) {
        if (TextUtils.isEmpty(PREF_LAST_OPENING_DATE)) return
        prefs.edit()?.apply {
            putLong(PREF_LAST_OPENING_DATE, longValue)
            // apply() updates the in-memory value at once and writes it to disk in the background,
            // so a following read sees the new value.
            apply()
        }
    }

    companion object {
        private const val PREF_LAST_OPENING_DATE: String = "PREF_LAST_OPENING_DATE"
    }
}
