/*
 * Hands the Boolean map value declared by KeyModule.provide to Dagger through one shared factory
 * instance.
 */
package at.rallevex.android.kontomanager.ui;

import dagger.internal.Factory;

public final class KontomanagerWebViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static KontomanagerWebViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // InstanceHolder is loaded on first use, so the single factory is created lazily and the same
    // object is returned to every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return KontomanagerWebViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final KontomanagerWebViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new KontomanagerWebViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
