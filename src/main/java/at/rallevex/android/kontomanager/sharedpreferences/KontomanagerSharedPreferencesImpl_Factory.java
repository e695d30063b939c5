/*
 * Supplies KontomanagerSharedPreferencesImpl objects to Dagger, built from a Context that a
 * Provider resolves only when get is called. create wraps the provider, and newInstance runs the
 * constructor directly.
 */
package at.rallevex.android.kontomanager.sharedpreferences;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KontomanagerSharedPreferencesImpl_Factory implements Factory<KontomanagerSharedPreferencesImpl> {
  private final Provider<Context> contextProvider;

  public KontomanagerSharedPreferencesImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KontomanagerSharedPreferencesImpl get() {
    // The Context is fetched on every call rather than when the factory is built, so each request
    // yields a new preferences object.
    return newInstance(contextProvider.get());
  }

  public static KontomanagerSharedPreferencesImpl_Factory create(
      Provider<Context> contextProvider) {
    return new KontomanagerSharedPreferencesImpl_Factory(contextProvider);
  }

  public static KontomanagerSharedPreferencesImpl newInstance(Context context) {
    return new KontomanagerSharedPreferencesImpl(context);
  }
}
