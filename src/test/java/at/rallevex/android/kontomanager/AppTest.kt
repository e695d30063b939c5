package at.rallevex.android.kontomanager

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun appStarts() {
        val app = RuntimeEnvironment.getApplication() as App
        assertNotNull(app.trackerManager)
    }
}
