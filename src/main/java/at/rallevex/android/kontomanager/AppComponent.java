/*
 * Builds the application's object graph by hand: the constructor creates every provider once, and
 * the inject and view-model methods hand those shared providers out. Hilt_App creates one
 * AppComponent on first use and calls injectApp from onCreate. Hilt_KontomanagerActivity calls
 * injectKontomanagerActivity when its context becomes available and reads viewModelKeys and
 * viewModelProviders to create view models. Bindings wrapped in DoubleCheck are made at most once,
 * on first get, and then shared. Every other provider builds a new object on each get.
 */
package at.rallevex.android.kontomanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import at.rallevex.android.kontomanager.allowlist.AllowList;
import at.rallevex.android.kontomanager.allowlist.AllowListAPIService;
import at.rallevex.android.kontomanager.allowlist.AllowListRepository;
import at.rallevex.android.kontomanager.allowlist.AllowListRepositoryImpl_Factory;
import at.rallevex.android.kontomanager.allowlist.PlatformConfig;
import at.rallevex.android.kontomanager.allowlist.ShouldOpenUrlExternally;
import at.rallevex.android.kontomanager.allowlist.ShouldOpenUrlExternallyImpl_Factory;
import at.rallevex.android.kontomanager.allowlist.ShouldReloadCurrentUrl;
import at.rallevex.android.kontomanager.common.analytics.TrackerManager;
import at.rallevex.android.kontomanager.common.analytics.di.OneSignalModule_ProvideOneSignalAnalyticsDelegateFactory;
import at.rallevex.android.kontomanager.common.analytics.di.TrackingModule_ProvideAnalyticsSharedPreferencesFactory;
import at.rallevex.android.kontomanager.common.analytics.di.TrackingModule_ProvideFirebaseAnalyticsDelegateFactory;
import at.rallevex.android.kontomanager.common.analytics.di.TrackingModule_ProvideFirebaseCrashlyticsDelegateFactory;
import at.rallevex.android.kontomanager.common.analytics.di.TrackingModule_ProvideTrackerManagerFactory;
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate;
import at.rallevex.android.kontomanager.common.analytics.trackers.Tracker;
import at.rallevex.android.kontomanager.common.sharedpreferences.KontomanagerSharedPreferences;
import at.rallevex.android.kontomanager.di.AppModule;
import at.rallevex.android.kontomanager.di.WebViewModule;
import at.rallevex.android.kontomanager.notification.KontomanagerNotificationClickListenerImpl;
import at.rallevex.android.kontomanager.notification.KontomanagerNotificationClickListenerImpl_Factory;
import at.rallevex.android.kontomanager.sharedpreferences.KontomanagerSharedPreferencesImpl_Factory;
import at.rallevex.android.kontomanager.ui.KontomanagerActivity;
import at.rallevex.android.kontomanager.ui.KontomanagerActivity_MembersInjector;
import at.rallevex.android.kontomanager.ui.KontomanagerWebViewModel_Factory;
import at.rallevex.android.kontomanager.ui.KontomanagerWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import at.rallevex.android.kontomanager.ui.KontomanagerWebViewModel_HiltModules_KeyModule_ProvideFactory;
import at.rallevex.android.kontomanager.ui.KontomanagerWebViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kotlinx.coroutines.CoroutineDispatcher;

import retrofit2.Retrofit;

/**
 * The application's object graph, written by hand in the shape of Dagger's generated component,
 * since no annotation processor runs: the committed factories and the modules' provide methods,
 * one instance each for the @Singleton bindings, the activity bindings per activity.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppComponent {
  // Wraps the application itself, so every binding that needs a Context gets the same Application
  // object.
  private final Provider<Context> contextProvider;

  // A single TrackerManager, shared by App, the activity's web clients, the allow-list repository
  // and the notification click listener.
  private final Provider<TrackerManager> trackerManagerProvider;

  // A single OneSignalDelegate, shared by the tracker manager, App's click-listener registration
  // and the JavaScript interface.
  private final Provider<OneSignalDelegate> oneSignalDelegateProvider;

  private final Provider<AllowListRepository> allowListRepositoryProvider;

  // This is not wrapped in DoubleCheck, so nothing here caches the instance, but every instance
  // receives the one shared repository.
  private final Provider<ShouldOpenUrlExternally> shouldOpenUrlExternallyProvider;

  private final Provider<KontomanagerNotificationClickListenerImpl> notificationClickListenerProvider;

  // This is typed as a ViewModel provider so that it fits the map returned by viewModelProviders.
  private final Provider<ViewModel> kontomanagerWebViewModelProvider;

  // Order matters: a provider must exist before it is passed to the factory that needs it, which
  // is why the OneSignal delegate is built before the tracker manager.
  AppComponent(Application application) {
    contextProvider = InstanceFactory.create(application);
    oneSignalDelegateProvider = DoubleCheck.provider(
        OneSignalModule_ProvideOneSignalAnalyticsDelegateFactory.create(contextProvider));
    // The first argument is an empty Optional, so the factory gets no extra tracker list. The
    // Firebase Analytics, Crashlytics and analytics-preferences delegates are each made once, on
    // first get.
    trackerManagerProvider = DoubleCheck.provider(TrackingModule_ProvideTrackerManagerFactory.create(
        InstanceFactory.create(Optional.<List<Tracker>>empty()),
        contextProvider,
        oneSignalDelegateProvider,
        DoubleCheck.provider(TrackingModule_ProvideFirebaseAnalyticsDelegateFactory.create(contextProvider)),
        DoubleCheck.provider(TrackingModule_ProvideFirebaseCrashlyticsDelegateFactory.create()),
        DoubleCheck.provider(TrackingModule_ProvideAnalyticsSharedPreferencesFactory.create(contextProvider))));

    // AppModule is a Kotlin object, and INSTANCE is its one instance; its provide methods are
    // called directly.
    AppModule module = AppModule.INSTANCE;
    Provider<KontomanagerUrlConfig> urlConfigProvider =
        single(() -> module.provideKontomanagerUrlConfig(contextProvider.get()));
    // Retrofit is built once, on first get, from a new OkHttp client, a Moshi converter and the
    // URL config's base URL. Because of that, the client and Moshi are also made only once.
    Provider<Retrofit> retrofitProvider = single(() -> module.provideRetrofit(
        module.provideOkHttpClient(),
        module.provideMoshiConverterFactory(module.provideMoshi(module.provideKotlinJsonAdapterFactory())),
        urlConfigProvider.get()));
    Provider<AllowListAPIService> allowListAPIServiceProvider =
        single(() -> module.provideAllowListAPIService(retrofitProvider.get()));
    // This is not cached: every get builds a new AllowList from the context.
    Provider<AllowList> allowListProvider = () -> module.provideAllowList(contextProvider.get());
    // Each get calls providesPlatformConfig again.
    Provider<PlatformConfig> platformConfigProvider = module::providesPlatformConfig;
    Provider<CoroutineDispatcher> dispatcherProvider = single(module::provideCoroutineDispatcher);
    // One instance: it caches the fetched allow list.
    allowListRepositoryProvider = DoubleCheck.provider((Provider) AllowListRepositoryImpl_Factory.create(
        allowListAPIServiceProvider, allowListProvider, trackerManagerProvider, platformConfigProvider,
        dispatcherProvider));
    // The raw cast lets the implementation's factory fill the interface-typed field.
    shouldOpenUrlExternallyProvider =
        (Provider) ShouldOpenUrlExternallyImpl_Factory.create(allowListRepositoryProvider);
    // This is not cached: each get builds a new ShouldReloadCurrentUrl from the context.
    Provider<ShouldReloadCurrentUrl> shouldReloadCurrentUrlProvider =
        () -> module.provideShouldReloadCurrentUrl(contextProvider.get());
    Provider<KontomanagerSharedPreferences> kontomanagerSharedPreferencesProvider =
        DoubleCheck.provider((Provider) KontomanagerSharedPreferencesImpl_Factory.create(contextProvider));
    notificationClickListenerProvider =
        KontomanagerNotificationClickListenerImpl_Factory.create(contextProvider, trackerManagerProvider);
    // This is not wrapped in DoubleCheck. ViewModelProvider keeps one view model per owner and
    // only calls the factory in Hilt_KontomanagerActivity when its store has none.
    kontomanagerWebViewModelProvider = (Provider) KontomanagerWebViewModel_Factory.create(
        contextProvider, shouldOpenUrlExternallyProvider, shouldReloadCurrentUrlProvider,
        kontomanagerSharedPreferencesProvider);
  }

  // The returned provider calls the given one at most once and returns that value from then on.
  private static <T> Provider<T> single(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  // Hilt_App calls this before Application.onCreate. App's onCreate uses the OneSignal delegate
  // and the click listener right after super.onCreate, so both must be set here.
  public void injectApp(App app) {
    App_MembersInjector.create(trackerManagerProvider, oneSignalDelegateProvider,
        notificationClickListenerProvider).injectMembers(app);
  }

  /**
   * The activity component's bindings (WebViewModule), given the activity.
   */
  public void injectKontomanagerActivity(KontomanagerActivity activity) {
    // The lambdas capture this activity, so each get builds a new WebViewClient, WebChromeClient
    // or JavaScript interface tied to it. The tracker manager and the OneSignal delegate stay
    // app-wide.
    Activity host = activity;
    KontomanagerActivity_MembersInjector.create(
        trackerManagerProvider,
        () -> WebViewModule.INSTANCE.provideWebViewClient(
            host, shouldOpenUrlExternallyProvider.get(), trackerManagerProvider.get()),
        () -> WebViewModule.INSTANCE.provideWebChromeClient(host, trackerManagerProvider.get()),
        () -> WebViewModule.INSTANCE.provideJSWebInterface(
            trackerManagerProvider.get(), oneSignalDelegateProvider.get(), host)).injectMembers(activity);
  }

  /**
   * The view models by class name, as Hilt's view-model map keys them.
   */
  public Map<String, Provider<ViewModel>> viewModelProviders() {
    // This map has one entry, keyed by a class-name string. Hilt_KontomanagerActivity looks it up
    // with modelClass.getName().
    return Collections.singletonMap(
        KontomanagerWebViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName,
        kontomanagerWebViewModelProvider);
  }

  // Only the keys of this map are read: the activity's factory checks containsKey before asking
  // viewModelProviders, and it falls back to the default factory otherwise.
  public Map<String, Boolean> viewModelKeys() {
    return Collections.singletonMap(
        KontomanagerWebViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName,
        KontomanagerWebViewModel_HiltModules_KeyModule_ProvideFactory.provide());
  }
}
