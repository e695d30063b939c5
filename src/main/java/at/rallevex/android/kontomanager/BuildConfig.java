package at.rallevex.android.kontomanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "at.rallevex.android.educom";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "legacyxoxoPlay";

  public static final int VERSION_CODE = 256;

  public static final String VERSION_NAME = "2.7.1";

  public static final String FLAVOR_brand = "legacyxoxo";

  public static final String FLAVOR_store = "play";
}
