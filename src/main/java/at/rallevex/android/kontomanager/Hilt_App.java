package at.rallevex.android.kontomanager;

import android.app.Application;

/**
 * App's Hilt base class, written in the shape Hilt generates it: it owns the application's
 * component and injects App in onCreate.
 */
public abstract class Hilt_App extends Application {
  private AppComponent component;

  public final AppComponent component() {
    if (component == null) {
      component = new AppComponent(this);
    }
    return component;
  }

  @Override
  public void onCreate() {
    component().injectApp((App) this);
    super.onCreate();
  }
}
