/*
 * Creates KontomanagerWebViewModel instances for Dagger from four dependencies: a Context, the
 * ShouldOpenUrlExternally and ShouldReloadCurrentUrl checks, and a KontomanagerSharedPreferences
 * store. Each dependency comes from its own Provider held in a final field. get resolves all four
 * and passes them to newInstance, which calls the constructor. create only wraps the providers, so
 * nothing is resolved until get runs.
 */
package at.rallevex.android.kontomanager.ui;

import android.content.Context;

import at.rallevex.android.kontomanager.allowlist.ShouldOpenUrlExternally;
import at.rallevex.android.kontomanager.allowlist.ShouldReloadCurrentUrl;
import at.rallevex.android.kontomanager.common.sharedpreferences.KontomanagerSharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KontomanagerWebViewModel_Factory implements Factory<KontomanagerWebViewModel> {
  private final Provider<Context> contextProvider;

  /**
   * The providers follow the order of the view model's constructor parameters, which is the order
   * get and newInstance use when passing values.
   */
  private final Provider<ShouldOpenUrlExternally> shouldOpenUrlExternallyProvider;

  private final Provider<ShouldReloadCurrentUrl> shouldReloadCurrentUrlProvider;

  private final Provider<KontomanagerSharedPreferences> kontomanagerSharedPreferencesProvider;

  public KontomanagerWebViewModel_Factory(Provider<Context> contextProvider,
      Provider<ShouldOpenUrlExternally> shouldOpenUrlExternallyProvider,
      Provider<ShouldReloadCurrentUrl> shouldReloadCurrentUrlProvider,
      Provider<KontomanagerSharedPreferences> kontomanagerSharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.shouldOpenUrlExternallyProvider = shouldOpenUrlExternallyProvider;
    this.shouldReloadCurrentUrlProvider = shouldReloadCurrentUrlProvider;
    this.kontomanagerSharedPreferencesProvider = kontomanagerSharedPreferencesProvider;
  }

  @Override
  public KontomanagerWebViewModel get() {
    // Java evaluates arguments left to right, so the Context provider is asked first and the
    // preferences provider last. A failure in any of them stops construction before the view model
    // exists.
    return newInstance(contextProvider.get(), shouldOpenUrlExternallyProvider.get(), shouldReloadCurrentUrlProvider.get(), kontomanagerSharedPreferencesProvider.get());
  }

  public static KontomanagerWebViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ShouldOpenUrlExternally> shouldOpenUrlExternallyProvider,
      Provider<ShouldReloadCurrentUrl> shouldReloadCurrentUrlProvider,
      Provider<KontomanagerSharedPreferences> kontomanagerSharedPreferencesProvider) {
    return new KontomanagerWebViewModel_Factory(contextProvider, shouldOpenUrlExternallyProvider, shouldReloadCurrentUrlProvider, kontomanagerSharedPreferencesProvider);
  }

  public static KontomanagerWebViewModel newInstance(Context context,
      ShouldOpenUrlExternally shouldOpenUrlExternally,
      ShouldReloadCurrentUrl shouldReloadCurrentUrl,
      KontomanagerSharedPreferences kontomanagerSharedPreferences) {
    // Taking plain values lets a caller build a view model with hand-picked dependencies and no
    // Provider at all.
    return new KontomanagerWebViewModel(context, shouldOpenUrlExternally, shouldReloadCurrentUrl, kontomanagerSharedPreferences);
  }
}
