/*
 * Declares two Dagger modules keyed by the KontomanagerWebViewModel class. BindsModule adds the
 * view model to a map of ViewModel bindings. KeyModule adds a true entry under the same class key
 * to a map of Boolean values.
 */
package at.rallevex.android.kontomanager.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KontomanagerWebViewModel_HiltModules {
  /**
   * The private constructor keeps this holder from being instantiated; it only groups the two
   * modules.
   */
  private KontomanagerWebViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(KontomanagerWebViewModel.class)
    public abstract ViewModel binds(KontomanagerWebViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KontomanagerWebViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
