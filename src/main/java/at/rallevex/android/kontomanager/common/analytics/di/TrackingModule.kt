/*
 * Builds the singleton TrackerManager along with the shared preferences and Firebase delegates its
 * trackers need. provideTrackerManager picks the trackers once, at injection time: Firebase
 * trackers only when Google Play services report success, OneSignal always, and at most one
 * tracker from the optional HMS binding. A later change in Play services availability is therefore
 * not picked up.
 */
package at.rallevex.android.kontomanager.common.analytics.di

import android.content.Context

import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackerManagerImpl
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferences
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferencesImpl
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsDelegateImpl
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsTracker
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsDelegateImpl
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsTracker
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalTracker
import at.rallevex.android.kontomanager.common.analytics.trackers.Tracker

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

import dagger.BindsOptionalOf
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Optional

import javax.inject.Singleton

@Module
internal object TrackingModule {

    @Provides
    @Singleton
    fun provideTrackerManager(
        @HMSTrackers hmsTrackers: Optional<List<@JvmSuppressWildcards Tracker>>,
        @ApplicationContext context: Context,
        oneSignalAnalyticsDelegate: OneSignalDelegate,
        firebaseAnalyticsDelegate: FirebaseAnalyticsDelegate,
        firebaseCrashlyticsDelegate: FirebaseCrashlyticsDelegate,
        analyticsSharedPreferences: AnalyticsSharedPreferences
    ): TrackerManager {
        // The order added here is the order handed to TrackerManagerImpl: Firebase Analytics,
        // Crashlytics, OneSignal, then the HMS tracker.
        val trackers = mutableListOf<Tracker>()
        // Any result other than SUCCESS skips both Firebase trackers. For example, a device
        // without Play services but with an HMS list bound gets only OneSignal and the HMS
        // tracker.
        val hasGooglePlayServices = GoogleApiAvailabilityLight.getInstance()
            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        if (hasGooglePlayServices) {
            trackers.add(FirebaseAnalyticsTracker(firebaseAnalyticsDelegate, analyticsSharedPreferences))
            trackers.add(FirebaseCrashlyticsTracker(firebaseCrashlyticsDelegate, analyticsSharedPreferences))
        }
        trackers.add(OneSignalTracker(oneSignalAnalyticsDelegate))
        // Only the first tracker in the bound HMS list is used. An absent binding or an empty list
        // adds nothing.
        if (hmsTrackers.isPresent) {
            val hmsTracker = hmsTrackers.get().firstOrNull()
            if (hmsTracker != null) {
                trackers.add(hmsTracker)
            }
        }
        // toList copies the builder, so the manager gets a list that this method no longer
        // changes.
        return TrackerManagerImpl(trackers.toList())
    }

    @Provides
    @Singleton
    fun provideAnalyticsSharedPreferences(@ApplicationContext context: Context): AnalyticsSharedPreferences {
        return AnalyticsSharedPreferencesImpl(context)
    }

    @Provides
    @Singleton
    fun provideFirebaseAnalyticsDelegate(
        @ApplicationContext context: Context
    ): FirebaseAnalyticsDelegate {
        return FirebaseAnalyticsDelegateImpl(context)
    }

    @Provides
    @Singleton
    fun provideFirebaseCrashlyticsDelegate(): FirebaseCrashlyticsDelegate = FirebaseCrashlyticsDelegateImpl

    @Module
    abstract class StubHMSTrackingModule {
        /**
         * Declares the HMS tracker list as optional, so the Optional can be injected and is empty
         * when no module binds it.
         */
        @BindsOptionalOf
        @HMSTrackers
        abstract fun bindOptionalHMSTrackers(): List<Tracker>
    }

}
