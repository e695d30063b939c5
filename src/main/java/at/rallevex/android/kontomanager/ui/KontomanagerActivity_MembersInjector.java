/*
 * Fills four fields of a KontomanagerActivity that already exists: a TrackerManager, a
 * WebViewClient, a WebChromeClient and a JSWebInterface. Dagger passes the activity to
 * injectMembers. That method resolves each provider in turn and hands the value to a static setter
 * that assigns the matching field. The static setters can also be called on their own to assign a
 * single field.
 */
package at.rallevex.android.kontomanager.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import at.rallevex.android.kontomanager.common.analytics.TrackerManager;
import at.rallevex.android.kontomanager.webinterface.JSWebInterface;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class KontomanagerActivity_MembersInjector implements MembersInjector<KontomanagerActivity> {
  private final Provider<TrackerManager> trackerManagerProvider;

  /**
   * Typed as the platform WebViewClient, so whichever subclass is bound to that type is what the
   * activity receives.
   */
  private final Provider<WebViewClient> kontomanagerWebViewClientProvider;

  private final Provider<WebChromeClient> kontomanagerWebChromeClientProvider;

  private final Provider<JSWebInterface> analyticsWebInterfaceProvider;

  public KontomanagerActivity_MembersInjector(Provider<TrackerManager> trackerManagerProvider,
      Provider<WebViewClient> kontomanagerWebViewClientProvider,
      Provider<WebChromeClient> kontomanagerWebChromeClientProvider,
      Provider<JSWebInterface> analyticsWebInterfaceProvider) {
    this.trackerManagerProvider = trackerManagerProvider;
    this.kontomanagerWebViewClientProvider = kontomanagerWebViewClientProvider;
    this.kontomanagerWebChromeClientProvider = kontomanagerWebChromeClientProvider;
    this.analyticsWebInterfaceProvider = analyticsWebInterfaceProvider;
  }

  public static MembersInjector<KontomanagerActivity> create(
      Provider<TrackerManager> trackerManagerProvider,
      Provider<WebViewClient> kontomanagerWebViewClientProvider,
      Provider<WebChromeClient> kontomanagerWebChromeClientProvider,
      Provider<JSWebInterface> analyticsWebInterfaceProvider) {
    return new KontomanagerActivity_MembersInjector(trackerManagerProvider, kontomanagerWebViewClientProvider, kontomanagerWebChromeClientProvider, analyticsWebInterfaceProvider);
  }

  @Override
  public void injectMembers(KontomanagerActivity instance) {
    // The fields are set in a fixed order, but no setter reads another field, so the order only
    // decides which provider is resolved first. If one provider throws, the fields after it stay
    // unassigned.
    injectTrackerManager(instance, trackerManagerProvider.get());
    injectKontomanagerWebViewClient(instance, kontomanagerWebViewClientProvider.get());
    injectKontomanagerWebChromeClient(instance, kontomanagerWebChromeClientProvider.get());
    injectAnalyticsWebInterface(instance, analyticsWebInterfaceProvider.get());
  }

  public static void injectTrackerManager(KontomanagerActivity instance,
      TrackerManager trackerManager) {
    // Writes the field directly, so the activity field cannot be private. No null check is made,
    // and a null value is stored as given.
    instance.trackerManager = trackerManager;
  }

  public static void injectKontomanagerWebViewClient(KontomanagerActivity instance,
      WebViewClient kontomanagerWebViewClient) {
    instance.kontomanagerWebViewClient = kontomanagerWebViewClient;
  }

  public static void injectKontomanagerWebChromeClient(KontomanagerActivity instance,
      WebChromeClient kontomanagerWebChromeClient) {
    instance.kontomanagerWebChromeClient = kontomanagerWebChromeClient;
  }

  public static void injectAnalyticsWebInterface(KontomanagerActivity instance,
      JSWebInterface analyticsWebInterface) {
    // Only stores the reference on the activity; nothing here attaches the interface to a WebView.
    instance.analyticsWebInterface = analyticsWebInterface;
  }
}
