/*
 * Holds the fully qualified class name used as the lazy map key for the BindsModule binding.
 */
package at.rallevex.android.kontomanager.ui;

@SuppressWarnings("unused")
public final class KontomanagerWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "at.rallevex.android.kontomanager.ui.KontomanagerWebViewModel";

  static KontomanagerWebViewModel keepFieldType;
}
