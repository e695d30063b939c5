/*
 * Adapts OneSignalModule's provider method to Dagger's Factory interface. get takes a Context from
 * its provider and passes it to the module singleton. The static method can be called directly
 * with a Context, and each call reaches the module again.
 */
package at.rallevex.android.kontomanager.common.analytics.di;

import android.content.Context;

import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class OneSignalModule_ProvideOneSignalAnalyticsDelegateFactory implements Factory<OneSignalDelegate> {
  private final Provider<Context> contextProvider;

  public OneSignalModule_ProvideOneSignalAnalyticsDelegateFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OneSignalDelegate get() {
    return provideOneSignalAnalyticsDelegate(contextProvider.get());
  }

  public static OneSignalModule_ProvideOneSignalAnalyticsDelegateFactory create(
      Provider<Context> contextProvider) {
    return new OneSignalModule_ProvideOneSignalAnalyticsDelegateFactory(contextProvider);
  }

  public static OneSignalDelegate provideOneSignalAnalyticsDelegate(Context context) {
    // If the module method returns null, it becomes a NullPointerException here, so the caller
    // never receives a null delegate.
    return Preconditions.checkNotNullFromProvides(OneSignalModule.INSTANCE.provideOneSignalAnalyticsDelegate(context));
  }
}
