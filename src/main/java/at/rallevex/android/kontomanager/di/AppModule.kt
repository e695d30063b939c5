/*
 * Provides the app-wide singletons that reach the allow-list backend. A KotlinJsonAdapterFactory
 * feeds Moshi, Moshi feeds the converter factory, and Retrofit is built from that factory, the
 * OkHttp client and a base URL read from a string resource; AllowListAPIService is then created
 * from this Retrofit. Hilt resolves the chain by parameter types, so the order of the methods does
 * not matter. The module also supplies the external-link allow list, the OneSignal click listener,
 * the IO dispatcher, a platform config and the app-link reload check. Providers without @Singleton
 * build a new object on every injection.
 */
package at.rallevex.android.kontomanager.di

import android.content.Context
import at.rallevex.android.kontomanager.KontomanagerUrlConfig
import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.allowlist.AllowList
import at.rallevex.android.kontomanager.allowlist.AllowListAPIService
import at.rallevex.android.kontomanager.allowlist.PlatformConfig
import at.rallevex.android.kontomanager.allowlist.ShouldReloadCurrentUrl
import at.rallevex.android.kontomanager.allowlist.ShouldReloadCurrentUrlImpl
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.notification.KontomanagerNotificationClickListenerImpl
import com.onesignal.notifications.INotificationClickListener
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@InstallIn(SingletonComponent::class)
internal object AppModule {

    @Singleton
    @Provides
    fun provideKotlinJsonAdapterFactory(): KotlinJsonAdapterFactory = KotlinJsonAdapterFactory()

    @Singleton
    @Provides
    fun provideAllowListAPIService(
        retrofit: Retrofit,
    ): AllowListAPIService {
        // Retrofit generates the implementation from the interface's annotations; since Retrofit
        // is a singleton, every call shares one client, converter and base URL.
        return retrofit.create(AllowListAPIService::class.java)
    }

    @Singleton
    @Provides
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        moshiConverterFactory: MoshiConverterFactory,
        urlConfig: KontomanagerUrlConfig,
    ): Retrofit {
        // Retrofit's builder rejects a base URL whose path does not end in a slash, so the string
        // resource must keep that form or the first injection fails.
        return Retrofit.Builder()
            .baseUrl(urlConfig.baseUrl)
            .client(okHttpClient)
            .addConverterFactory(moshiConverterFactory)
            .build()
    }

    /**
     * Singleton, so the base URL string is read from resources once and reused by Retrofit.
     */
    @Singleton
    @Provides
    fun provideKontomanagerUrlConfig(
        @ApplicationContext context: Context,
    ): KontomanagerUrlConfig =
        KontomanagerUrlConfig(
            context.getString(R.string.allow_list_base_url),
        )

    @Singleton
    @Provides
    fun provideMoshi(
        kotlinJsonAdapterFactory: KotlinJsonAdapterFactory,
    ): Moshi =
        Moshi.Builder()
            .add(kotlinJsonAdapterFactory)
            .build()

    @Singleton
    @Provides
    fun provideMoshiConverterFactory(
        moshi: Moshi,
    ): MoshiConverterFactory =
        MoshiConverterFactory.create(moshi)

    /**
     * Unscoped: each injection reads the string array again and wraps it in a new AllowList.
     */
    @Provides
    fun provideAllowList(
        @ApplicationContext context: Context,
    ): AllowList =
        AllowList(context.resources.getStringArray(R.array.external_link_literals).toList())

    /**
     * Built with the application context so the listener does not hold on to any activity.
     */
    @Singleton
    @Provides
    fun provideOneSignalNotificationClickListener(
        @ApplicationContext context: Context,
        trackerManager: TrackerManager,
    ): INotificationClickListener =
        KontomanagerNotificationClickListenerImpl(
            context = context,
            trackerManager = trackerManager,
        )

    /**
     * Read and connect timeouts are both 100 seconds; the other timeouts keep OkHttp's defaults.
     */
    @Singleton
    @Provides
    fun provideOkHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .readTimeout(100, TimeUnit.SECONDS)
            .connectTimeout(100, TimeUnit.SECONDS)
            .build()

    /**
     * AllowListRepositoryImpl fetches the allow list on this dispatcher.
     */
    @Singleton
    @Provides
    fun provideCoroutineDispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * Unscoped, so each injection gets a new PlatformConfig with the same fixed platform value.
     */
    @Provides
    fun providesPlatformConfig(): PlatformConfig {
        return PlatformConfig(platform = "foo")
    }

    /**
     * Unscoped; the app-link prefix resource is read again on each injection.
     */
    @Provides
    fun provideShouldReloadCurrentUrl(
        @ApplicationContext context: Context,
    ): ShouldReloadCurrentUrl =
        ShouldReloadCurrentUrlImpl(context.getString(R.string.prefix_app_link))
}
