/*
 * Lists the trackers the app knows about, each paired with the string id it carries.
 */
package at.rallevex.android.kontomanager.common.analytics

enum class TrackerId(val id: String) {
    GOOGLE_ANALYTICS("GoogleAnalytics"),
    FIREBASE_ANALYTICS("FirebaseAnalytics"),
    FIREBASE_CRASHLYTICS("FirebaseCrashlytics"),
    ONESIGNAL("OneSignal"),
    HUAWEI_ANALYTICS("HuaweiAnalytics"),
    HUAWEI_CRASHLYTICS("HuaweiCrashlytics"),
}
