package at.rallevex.android.kontomanager

import at.rallevex.android.kontomanager.common.analytics.TrackerId
import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent
import at.rallevex.android.kontomanager.common.analytics.fakes.SetTrackerEnabledParameters

import java.lang.reflect.Proxy

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Records what the code under test tracks.
 */
class TrackerManagerFake : TrackerManager {
    val tracked = mutableListOf<TrackingEvent>()
    val setTrackerEnabled = mutableListOf<SetTrackerEnabledParameters>()

    override fun track(event: TrackingEvent) {
        tracked += event
    }

    override fun setTrackerEnabled(id: TrackerId, isEnabled: Boolean) {
        setTrackerEnabled += SetTrackerEnabledParameters(id, isEnabled)
    }

    /** The messages of the tracked errors. */
    fun errors(): List<String?> = tracked.filterIsInstance<TrackingEvent.TrackError>().map { it.t.message }
}

/**
 * An implementation of [T] whose getters answer from [values] by property name, null else.
 */
inline fun <reified T> fake(vararg values: Pair<String, Any?>): T {
    val answers = values.toMap()
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        answers[method.name.removePrefix("get").replaceFirstChar { it.lowercase() }]
    } as T
}

/**
 * Runs [step] until it answers true, ten seconds at the most, for work that other threads finish.
 */
fun waitFor(step: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!step() && System.currentTimeMillis() < end) Thread.sleep(20)
}

/**
 * Robolectric installs no default uncaught-exception handler, so Crashlytics' handler, finding
 * none, calls System.exit(1) when one of Firebase's background threads fails under this host (Firebase
 * Sessions binds to its service, which Robolectric answers with a null binder). Before any test
 * runs, this gives the JVM its plain default: the stack trace is printed and the thread ends.
 */
class UncaughtExceptionListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }
}
