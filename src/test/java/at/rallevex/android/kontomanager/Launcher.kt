package at.rallevex.android.kontomanager

import android.net.Uri
import android.os.Looper
import android.webkit.WebView

import at.rallevex.android.kontomanager.ui.KontomanagerActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The README's start command, not a test: Robolectric, the host here, creates App from the
 * manifest; this starts KontomanagerActivity with the launcher intent (plus -Dlocation=... as the
 * location extra or -Dapplink=... as the intent data) and prints what the app did. It asserts
 * nothing, and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        System.getProperty("location")?.let { intent.putExtra("location", it) }
        System.getProperty("applink")?.let { intent.data = Uri.parse(it) }
        val activity = Robolectric.buildActivity(KontomanagerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<WebView>(R.id.webView)
        println("App: ${app.javaClass.name}")
        println("WebView loaded: ${shadowOf(webView).lastLoadedUrl}")
        println("WebView reloads: ${shadowOf(webView).reloadInvocations}")
        shadowOf(activity).nextStartedActivity?.let { println("Activity started: $it ${it.data}") }
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("Dialog shown: $it") }
    }
}
