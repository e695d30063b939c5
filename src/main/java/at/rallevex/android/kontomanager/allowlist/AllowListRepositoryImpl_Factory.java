/*
 * Builds AllowListRepositoryImpl instances by fetching its five dependencies from their providers
 * and passing them to the constructor. create only wraps the providers, and nothing is fetched
 * until get is called. Each get asks every provider again, so whether two results share
 * dependencies depends on how those providers are bound. newInstance does the same construction
 * for callers that already hold the values.
 */
package at.rallevex.android.kontomanager.allowlist;

import at.rallevex.android.kontomanager.common.analytics.TrackerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AllowListRepositoryImpl_Factory implements Factory<AllowListRepositoryImpl> {
  private final Provider<AllowListAPIService> allowListAPIServiceProvider;

  private final Provider<AllowList> staticAllowListProvider;

  private final Provider<TrackerManager> trackerManagerProvider;

  private final Provider<PlatformConfig> platformConfigProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  public AllowListRepositoryImpl_Factory(
      Provider<AllowListAPIService> allowListAPIServiceProvider,
      Provider<AllowList> staticAllowListProvider,
      Provider<TrackerManager> trackerManagerProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    this.allowListAPIServiceProvider = allowListAPIServiceProvider;
    this.staticAllowListProvider = staticAllowListProvider;
    this.trackerManagerProvider = trackerManagerProvider;
    this.platformConfigProvider = platformConfigProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public AllowListRepositoryImpl get() {
    // Arguments are fetched left to right in constructor order: API service, static allow list,
    // tracker manager, platform config, then dispatcher. If one provider throws, the later ones
    // are never asked and no repository is built.
    return newInstance(allowListAPIServiceProvider.get(), staticAllowListProvider.get(), trackerManagerProvider.get(), platformConfigProvider.get(), dispatcherProvider.get());
  }

  public static AllowListRepositoryImpl_Factory create(
      Provider<AllowListAPIService> allowListAPIServiceProvider,
      Provider<AllowList> staticAllowListProvider,
      Provider<TrackerManager> trackerManagerProvider,
      Provider<PlatformConfig> platformConfigProvider,
      Provider<CoroutineDispatcher> dispatcherProvider) {
    return new AllowListRepositoryImpl_Factory(allowListAPIServiceProvider, staticAllowListProvider, trackerManagerProvider, platformConfigProvider, dispatcherProvider);
  }

  public static AllowListRepositoryImpl newInstance(AllowListAPIService allowListAPIService,
      AllowList staticAllowList, TrackerManager trackerManager, PlatformConfig platformConfig,
      CoroutineDispatcher dispatcher) {
    // There are no null checks here, so whatever the providers or callers pass reaches the
    // constructor as is.
    return new AllowListRepositoryImpl(allowListAPIService, staticAllowList, trackerManager, platformConfig, dispatcher);
  }
}
