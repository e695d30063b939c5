/*
 * Adapts TrackingModule's method for the analytics shared preferences to Dagger's Factory
 * interface. get fetches a Context from its provider on every call and forwards it to the module
 * singleton. provideAnalyticsSharedPreferences does the same for a caller that already has a
 * Context.
 */
package at.rallevex.android.kontomanager.common.analytics.di;

import android.content.Context;

import at.rallevex.android.kontomanager.common.analytics.sharedpreferences.AnalyticsSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class TrackingModule_ProvideAnalyticsSharedPreferencesFactory implements Factory<AnalyticsSharedPreferences> {
  private final Provider<Context> contextProvider;

  public TrackingModule_ProvideAnalyticsSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsSharedPreferences get() {
    return provideAnalyticsSharedPreferences(contextProvider.get());
  }

  public static TrackingModule_ProvideAnalyticsSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new TrackingModule_ProvideAnalyticsSharedPreferencesFactory(contextProvider);
  }

  public static AnalyticsSharedPreferences provideAnalyticsSharedPreferences(Context context) {
    // A null result from the module fails here with NullPointerException, so it never reaches code
    // expecting preferences.
    return Preconditions.checkNotNullFromProvides(TrackingModule.INSTANCE.provideAnalyticsSharedPreferences(context));
  }
}
