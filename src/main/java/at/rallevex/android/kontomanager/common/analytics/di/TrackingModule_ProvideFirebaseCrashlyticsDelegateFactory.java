/*
 * Wraps TrackingModule's no-argument method for the crashlytics delegate. With no dependencies the
 * factory holds no state, so create always returns the one shared instance from the holder class.
 */
package at.rallevex.android.kontomanager.common.analytics.di;

import at.rallevex.android.kontomanager.common.analytics.trackers.FirebaseCrashlyticsDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingModule_ProvideFirebaseCrashlyticsDelegateFactory implements Factory<FirebaseCrashlyticsDelegate> {
  @Override
  public FirebaseCrashlyticsDelegate get() {
    return provideFirebaseCrashlyticsDelegate();
  }

  public static TrackingModule_ProvideFirebaseCrashlyticsDelegateFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlyticsDelegate provideFirebaseCrashlyticsDelegate() {
    // A null result from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(TrackingModule.INSTANCE.provideFirebaseCrashlyticsDelegate());
  }

  /**
   * The JVM initialises this class on first access, so the shared factory is created lazily and
   * only once, without explicit locking.
   */
  private static final class InstanceHolder {
    static final TrackingModule_ProvideFirebaseCrashlyticsDelegateFactory INSTANCE = new TrackingModule_ProvideFirebaseCrashlyticsDelegateFactory();
  }
}
