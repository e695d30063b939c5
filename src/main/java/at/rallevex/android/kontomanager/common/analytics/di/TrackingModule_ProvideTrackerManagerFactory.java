/*
 * Assembles a TrackerManager through TrackingModule.provideTrackerManager from six inputs: an
 * optional list of hms trackers, a Context, the OneSignal, Firebase analytics and Firebase
 * crashlytics delegates, and the analytics shared preferences. The factory keeps only providers.
 * Each get fetches all six values and calls the module again, and how the manager combines the
 * delegates is decided by that module method. Factories producing the delegates and preferences it
 * takes sit in this same package.
 */
package at.rallevex.android.kontomanager.common.analytics.di;

import android.content.Context;

import at.rallevex.android.kontomanager.common.analytics.TrackerManager;
import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferences;
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsDelegate;
import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsDelegate;
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate;
import at.rallevex.android.kontomanager.common.analytics.trackers.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.List;
import java.util.Optional;

public final class TrackingModule_ProvideTrackerManagerFactory implements Factory<TrackerManager> {
  /**
   * The list is wrapped in Optional, so the module method receives a value that may be empty
   * rather than a bare list. What an empty Optional leads to is left to the module.
   */
  private final Provider<Optional<List<Tracker>>> hmsTrackersProvider;

  private final Provider<Context> contextProvider;

  private final Provider<OneSignalDelegate> oneSignalAnalyticsDelegateProvider;

  private final Provider<FirebaseAnalyticsDelegate> firebaseAnalyticsDelegateProvider;

  private final Provider<FirebaseCrashlyticsDelegate> firebaseCrashlyticsDelegateProvider;

  private final Provider<AnalyticsSharedPreferences> analyticsSharedPreferencesProvider;

  public TrackingModule_ProvideTrackerManagerFactory(
      Provider<Optional<List<Tracker>>> hmsTrackersProvider, Provider<Context> contextProvider,
      Provider<OneSignalDelegate> oneSignalAnalyticsDelegateProvider,
      Provider<FirebaseAnalyticsDelegate> firebaseAnalyticsDelegateProvider,
      Provider<FirebaseCrashlyticsDelegate> firebaseCrashlyticsDelegateProvider,
      Provider<AnalyticsSharedPreferences> analyticsSharedPreferencesProvider) {
    this.hmsTrackersProvider = hmsTrackersProvider;
    this.contextProvider = contextProvider;
    this.oneSignalAnalyticsDelegateProvider = oneSignalAnalyticsDelegateProvider;
    this.firebaseAnalyticsDelegateProvider = firebaseAnalyticsDelegateProvider;
    this.firebaseCrashlyticsDelegateProvider = firebaseCrashlyticsDelegateProvider;
    this.analyticsSharedPreferencesProvider = analyticsSharedPreferencesProvider;
  }

  @Override
  public TrackerManager get() {
    // Inputs are fetched in parameter order. A provider that throws stops construction before the
    // later inputs are fetched and before the module is called.
    return provideTrackerManager(hmsTrackersProvider.get(), contextProvider.get(), oneSignalAnalyticsDelegateProvider.get(), firebaseAnalyticsDelegateProvider.get(), firebaseCrashlyticsDelegateProvider.get(), analyticsSharedPreferencesProvider.get());
  }

  public static TrackingModule_ProvideTrackerManagerFactory create(
      Provider<Optional<List<Tracker>>> hmsTrackersProvider, Provider<Context> contextProvider,
      Provider<OneSignalDelegate> oneSignalAnalyticsDelegateProvider,
      Provider<FirebaseAnalyticsDelegate> firebaseAnalyticsDelegateProvider,
      Provider<FirebaseCrashlyticsDelegate> firebaseCrashlyticsDelegateProvider,
      Provider<AnalyticsSharedPreferences> analyticsSharedPreferencesProvider) {
    return new TrackingModule_ProvideTrackerManagerFactory(hmsTrackersProvider, contextProvider, oneSignalAnalyticsDelegateProvider, firebaseAnalyticsDelegateProvider, firebaseCrashlyticsDelegateProvider, analyticsSharedPreferencesProvider);
  }

  public static TrackerManager provideTrackerManager(
      Optional<List<Tracker>> hmsTrackers, Context context,
      OneSignalDelegate oneSignalAnalyticsDelegate,
      FirebaseAnalyticsDelegate firebaseAnalyticsDelegate,
      FirebaseCrashlyticsDelegate firebaseCrashlyticsDelegate,
      AnalyticsSharedPreferences analyticsSharedPreferences) {
    // A null TrackerManager from the module becomes a NullPointerException here, so anyone
    // obtaining a manager through this factory never gets null.
    return Preconditions.checkNotNullFromProvides(TrackingModule.INSTANCE.provideTrackerManager(hmsTrackers, context, oneSignalAnalyticsDelegate, firebaseAnalyticsDelegate, firebaseCrashlyticsDelegate, analyticsSharedPreferences));
  }
}
