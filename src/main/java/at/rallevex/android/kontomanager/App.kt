package at.rallevex.android.kontomanager

import android.app.Application

import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.trackers.OneSignalDelegate
import at.rallevex.android.kontomanager.notification.KontomanagerNotificationClickListenerImpl

import com.google.firebase.FirebaseApp

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    @Inject
    lateinit var trackerManager: TrackerManager

    @Inject
    lateinit var oneSignalDelegate: OneSignalDelegate

    @Inject
    lateinit var notificationOpenedHandler: KontomanagerNotificationClickListenerImpl

    override fun onCreate() {
        // The tracker manager needs the default FirebaseApp. Firebase's content provider makes it
        // before onCreate where the host starts content providers; initializeApp hands back the
        // app that already exists.
        FirebaseApp.initializeApp(this)
        // Hilt_App injects the fields here.
        super.onCreate()
        oneSignalDelegate.setNotificationClickedListener(notificationOpenedHandler)
    }
}
