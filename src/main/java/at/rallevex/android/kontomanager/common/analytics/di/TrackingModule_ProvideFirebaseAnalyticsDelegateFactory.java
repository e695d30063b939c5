/*
 * Adapts TrackingModule's method for the Firebase analytics delegate to Dagger's Factory
 * interface. get fetches a Context from its provider on every call and forwards it to the module
 * singleton. The static method serves callers that already hold a Context.
 */
package at.rallevex.android.kontomanager.common.analytics.di;

import android.content.Context;

import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseAnalyticsDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class TrackingModule_ProvideFirebaseAnalyticsDelegateFactory implements Factory<FirebaseAnalyticsDelegate> {
  private final Provider<Context> contextProvider;

  public TrackingModule_ProvideFirebaseAnalyticsDelegateFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalyticsDelegate get() {
    return provideFirebaseAnalyticsDelegate(contextProvider.get());
  }

  public static TrackingModule_ProvideFirebaseAnalyticsDelegateFactory create(
      Provider<Context> contextProvider) {
    return new TrackingModule_ProvideFirebaseAnalyticsDelegateFactory(contextProvider);
  }

  public static FirebaseAnalyticsDelegate provideFirebaseAnalyticsDelegate(Context context) {
    // If the module returns null, the call fails with NullPointerException here, so the caller
    // never receives a null delegate.
    return Preconditions.checkNotNullFromProvides(TrackingModule.INSTANCE.provideFirebaseAnalyticsDelegate(context));
  }
}
