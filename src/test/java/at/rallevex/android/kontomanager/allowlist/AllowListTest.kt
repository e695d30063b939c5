/*
 * Checks the allow list end to end and at the repository. A MockWebServer on the port of
 * allow_list_base_url answers the fetch, and afterwards the view model and the WebView client send
 * fetched hosts to an outside app. Two repositories built by hand then show that fetched entries
 * come first, and that a failed fetch keeps the static list and tracks one error. waitFor is
 * needed because the fetch finishes on another thread.
 */
package at.rallevex.android.kontomanager.allowlist

import android.content.Intent
import android.webkit.WebView

import androidx.lifecycle.ViewModelProvider

import at.rallevex.android.kontomanager.KontomanagerUrlConfig
import at.rallevex.android.kontomanager.R
import at.rallevex.android.kontomanager.TrackerManagerFake
import at.rallevex.android.kontomanager.di.AppModule
import at.rallevex.android.kontomanager.ui.KontomanagerActivity
import at.rallevex.android.kontomanager.ui.KontomanagerWebViewModel
import at.rallevex.android.kontomanager.waitFor

import kotlinx.coroutines.Dispatchers

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AllowListTest {
    private val server = MockWebServer()
    /**
     * The body has the shape of AllowListAPIResponse, with one URL.
     */
    private val answer = MockResponse().setBody("""{"urls": ["fetched.example"]}""")

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun theFetchedListJoinsTheStaticOneForLinksInTheWebView() {
        // the stand-in of the allow-list server, where allow_list_base_url points
        val baseUrl = RuntimeEnvironment.getApplication().getString(R.string.allow_list_base_url)
        server.enqueue(answer)
        // Using the port of the configured base URL lets the app's own Retrofit reach this server.
        server.start(java.net.URI(baseUrl).port)

        val activity = Robolectric.buildActivity(KontomanagerActivity::class.java).setup().get()
        // The platform value goes in the query: the app's graph sends foo, while the repository
        // built by hand below sends android.
        assertEquals("/ad-whitelist.php?foo", server.takeRequest(10, TimeUnit.SECONDS)?.path)
        val viewModel = ViewModelProvider(activity)[KontomanagerWebViewModel::class.java]
        // Matching ignores case. The upper-case host only matches once the fetched list has
        // arrived, so this wait marks the end of the fetch.
        waitFor { viewModel.isExternalUrl("https://FETCHED.example/a") }
        assertTrue(viewModel.isExternalUrl("https://fetched.example/a"))
        // external.example comes from the static list, which stays next to the fetched entries.
        assertTrue(viewModel.isExternalUrl("https://external.example/b"))

        val webView = activity.findViewById<WebView>(R.id.webView)!!
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://fetched.example/a")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://fetched.example/a", started.dataString)
    }

    private fun repository(tracker: TrackerManagerFake): AllowListRepositoryImpl {
        val module = AppModule
        val moshi = module.provideMoshiConverterFactory(module.provideMoshi(module.provideKotlinJsonAdapterFactory()))
        // The base URL comes from the server itself, so this repository needs no app resources.
        val retrofit = module.provideRetrofit(module.provideOkHttpClient(), moshi, KontomanagerUrlConfig(server.url("/").toString()))
        // Constructing the repository starts the fetch: the second test only waits on the tracker
        // and never calls getAllowList first.
        return AllowListRepositoryImpl(
            module.provideAllowListAPIService(retrofit),
            AllowList(listOf("external.example")),
            tracker,
            PlatformConfig("android"),
            Dispatchers.IO,
        )
    }

    @Test
    fun theFetchedListComesFirstAndAFailedFetchKeepsTheStaticList() {
        server.enqueue(answer)
        server.enqueue(MockResponse().setResponseCode(500))
        val fetched = repository(TrackerManagerFake())
        // The list holds only the static entry until the fetch arrives, so a size of two marks
        // completion.
        waitFor { fetched.getAllowList().urls.size == 2 }
        assertEquals(listOf("fetched.example", "external.example"), fetched.getAllowList().urls)
        // takeRequest returns the earliest recorded request, which is the first repository's.
        assertEquals("/ad-whitelist.php?android", server.takeRequest().path)

        val tracker = TrackerManagerFake()
        val failed = repository(tracker)
        waitFor { tracker.tracked.isNotEmpty() }
        // The 500 answer is queued second, so the second repository gets it and tracks exactly one
        // TrackError.
        assertEquals(1, tracker.errors().size)
        // After the failure, the static list is left on its own.
        assertEquals(listOf("external.example"), failed.getAllowList().urls)
    }
}
