/*
 * Produces a ShouldOpenUrlExternallyImpl around a single AllowListRepository taken from its
 * provider. get fetches the repository afresh on every call and always constructs a new object.
 * newInstance skips the provider for callers that already have a repository.
 */
package at.rallevex.android.kontomanager.allowlist;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldOpenUrlExternallyImpl_Factory implements Factory<ShouldOpenUrlExternallyImpl> {
  private final Provider<AllowListRepository> allowListRepositoryProvider;

  public ShouldOpenUrlExternallyImpl_Factory(
      Provider<AllowListRepository> allowListRepositoryProvider) {
    this.allowListRepositoryProvider = allowListRepositoryProvider;
  }

  @Override
  public ShouldOpenUrlExternallyImpl get() {
    return newInstance(allowListRepositoryProvider.get());
  }

  public static ShouldOpenUrlExternallyImpl_Factory create(
      Provider<AllowListRepository> allowListRepositoryProvider) {
    return new ShouldOpenUrlExternallyImpl_Factory(allowListRepositoryProvider);
  }

  public static ShouldOpenUrlExternallyImpl newInstance(
      AllowListRepository allowListRepository) {
    return new ShouldOpenUrlExternallyImpl(allowListRepository);
  }
}
