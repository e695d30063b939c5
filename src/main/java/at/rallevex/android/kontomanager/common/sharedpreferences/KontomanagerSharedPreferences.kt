/*
 * Keeps the time the app was last opened as a Date, which can be set or reset.
 */
package at.rallevex.android.kontomanager.common.sharedpreferences

import java.util.Date

interface KontomanagerSharedPreferences {
    fun getLastOpened(): Date
    fun setLastOpened(date: Date)
    fun resetLastOpened()
}
