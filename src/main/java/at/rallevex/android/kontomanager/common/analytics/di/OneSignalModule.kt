/*
 * Supplies the app's OneSignalDelegate as an OneSignalDelegateImpl built on the application
 * context. @Singleton asks for one instance, which AppComponent mirrors with DoubleCheck so the
 * tracker manager and App share it.
 */
package at.rallevex.android.kontomanager.common.analytics.di

import android.content.Context

import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegateImpl

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

@Module
internal object OneSignalModule {

    @Provides
    @Singleton
    fun provideOneSignalAnalyticsDelegate(@ApplicationContext context: Context): OneSignalDelegate =
        OneSignalDelegateImpl(context)
}
