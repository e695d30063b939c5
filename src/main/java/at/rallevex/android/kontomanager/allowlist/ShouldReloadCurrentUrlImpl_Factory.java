/*
 * Creates a ShouldReloadCurrentUrlImpl from a plain String base URL. get reads the string from its
 * provider on every call and builds a new instance with it, and newInstance takes the string
 * directly. No check is made here that the string is non-null or well formed.
 */
package at.rallevex.android.kontomanager.allowlist;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldReloadCurrentUrlImpl_Factory implements Factory<ShouldReloadCurrentUrlImpl> {
  private final Provider<String> baseUrlProvider;

  public ShouldReloadCurrentUrlImpl_Factory(Provider<String> baseUrlProvider) {
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public ShouldReloadCurrentUrlImpl get() {
    return newInstance(baseUrlProvider.get());
  }

  public static ShouldReloadCurrentUrlImpl_Factory create(Provider<String> baseUrlProvider) {
    return new ShouldReloadCurrentUrlImpl_Factory(baseUrlProvider);
  }

  public static ShouldReloadCurrentUrlImpl newInstance(String baseUrl) {
    return new ShouldReloadCurrentUrlImpl(baseUrl);
  }
}
