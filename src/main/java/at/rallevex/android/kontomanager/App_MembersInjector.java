/*
 * Fills three fields of an already constructed App instance with values taken from Dagger
 * providers, for an object that is created outside the graph and needs its dependencies set
 * afterwards. The constructor or create stores the providers, and injectMembers pulls one value
 * from each and hands it to the matching static setter. The static setters can also be called on
 * their own with values the caller already has.
 */
package at.rallevex.android.kontomanager;

import at.rallevex.android.kontomanager.common.analytics.TrackerManager;
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate;
import at.rallevex.android.kontomanager.notification.KontomanagerNotificationClickListenerImpl;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<TrackerManager> trackerManagerProvider;

  private final Provider<OneSignalDelegate> oneSignalDelegateProvider;

  private final Provider<KontomanagerNotificationClickListenerImpl> notificationOpenedHandlerProvider;

  public App_MembersInjector(Provider<TrackerManager> trackerManagerProvider,
      Provider<OneSignalDelegate> oneSignalDelegateProvider,
      Provider<KontomanagerNotificationClickListenerImpl> notificationOpenedHandlerProvider) {
    this.trackerManagerProvider = trackerManagerProvider;
    this.oneSignalDelegateProvider = oneSignalDelegateProvider;
    this.notificationOpenedHandlerProvider = notificationOpenedHandlerProvider;
  }

  public static MembersInjector<App> create(
      Provider<TrackerManager> trackerManagerProvider,
      Provider<OneSignalDelegate> oneSignalDelegateProvider,
      Provider<KontomanagerNotificationClickListenerImpl> notificationOpenedHandlerProvider) {
    return new App_MembersInjector(
        trackerManagerProvider, oneSignalDelegateProvider, notificationOpenedHandlerProvider);
  }

  @Override
  public void injectMembers(App instance) {
    // Values are fetched and assigned one at a time in this order. A provider that throws leaves
    // the earlier fields set and the later ones untouched. A null instance fails with
    // NullPointerException at the first assignment, after the tracker manager has already been
    // fetched.
    injectTrackerManager(instance, trackerManagerProvider.get());
    injectOneSignalDelegate(instance, oneSignalDelegateProvider.get());
    injectNotificationOpenedHandler(instance, notificationOpenedHandlerProvider.get());
  }

  public static void injectTrackerManager(App instance, TrackerManager trackerManager) {
    // This is a plain field write, so these App fields must be visible to this package, and a
    // second call overwrites the earlier value.
    instance.trackerManager = trackerManager;
  }

  public static void injectOneSignalDelegate(App instance, OneSignalDelegate oneSignalDelegate) {
    instance.oneSignalDelegate = oneSignalDelegate;
  }

  public static void injectNotificationOpenedHandler(
      App instance, KontomanagerNotificationClickListenerImpl notificationOpenedHandler) {
    instance.notificationOpenedHandler = notificationOpenedHandler;
  }
}
