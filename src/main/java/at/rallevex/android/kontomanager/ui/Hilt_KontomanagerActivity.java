package at.rallevex.android.kontomanager.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import at.rallevex.android.kontomanager.AppComponent;
import at.rallevex.android.kontomanager.Hilt_App;

/**
 * KontomanagerActivity's Hilt base class, written in the shape Hilt generates it: the fields are
 * injected when the context becomes available, during super.onCreate, and view models of the
 * component are created through their factories.
 */
public abstract class Hilt_KontomanagerActivity extends AppCompatActivity {
  private boolean injected = false;

  Hilt_KontomanagerActivity() {
    addOnContextAvailableListener(context -> inject());
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      component().injectKontomanagerActivity((KontomanagerActivity) this);
    }
  }

  private AppComponent component() {
    return ((Hilt_App) getApplication()).component();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory delegate = super.getDefaultViewModelProviderFactory();
    AppComponent component = component();
    return new ViewModelProvider.Factory() {
      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
        // The key module marks which classes the component's view-model map holds.
        if (component.viewModelKeys().containsKey(modelClass.getName())) {
          return modelClass.cast(component.viewModelProviders().get(modelClass.getName()).get());
        }
        return delegate.create(modelClass);
      }
    };
  }
}
