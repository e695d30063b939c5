/*
 * Builds KontomanagerNotificationClickListenerImpl objects for Dagger from a Context and a
 * TrackerManager, each taken from its own Provider. The static create method only wraps the two
 * providers. get resolves them and hands the values to newInstance, which calls the constructor.
 */
package at.rallevex.android.kontomanager.notification;

import android.content.Context;

import at.rallevex.android.kontomanager.common.analytics.TrackerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KontomanagerNotificationClickListenerImpl_Factory implements Factory<KontomanagerNotificationClickListenerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<TrackerManager> trackerManagerProvider;

  public KontomanagerNotificationClickListenerImpl_Factory(Provider<Context> contextProvider,
      Provider<TrackerManager> trackerManagerProvider) {
    this.contextProvider = contextProvider;
    this.trackerManagerProvider = trackerManagerProvider;
  }

  @Override
  public KontomanagerNotificationClickListenerImpl get() {
    // Each call asks both providers again and constructs a new listener, so whether the Context or
    // tracker is shared between listeners depends on how those providers are bound.
    return newInstance(contextProvider.get(), trackerManagerProvider.get());
  }

  public static KontomanagerNotificationClickListenerImpl_Factory create(
      Provider<Context> contextProvider, Provider<TrackerManager> trackerManagerProvider) {
    return new KontomanagerNotificationClickListenerImpl_Factory(contextProvider, trackerManagerProvider);
  }

  public static KontomanagerNotificationClickListenerImpl newInstance(Context context,
      TrackerManager trackerManager) {
    return new KontomanagerNotificationClickListenerImpl(context, trackerManager);
  }
}
