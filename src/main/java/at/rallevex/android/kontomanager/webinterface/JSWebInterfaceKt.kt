/*
 * Maps a tracker id string to the TrackerId entry whose id matches it exactly, and returns null
 * for any other string, which setSDKEnabled reports as unknown.
 */
@file:JvmName("JSWebInterfaceKt")

package at.rallevex.android.kontomanager.webinterface

import at.rallevex.android.kontomanager.common.analytics.TrackerId

fun String.toTrackerId() = when(this) {
    TrackerId.FIREBASE_ANALYTICS.id -> TrackerId.FIREBASE_ANALYTICS
    TrackerId.GOOGLE_ANALYTICS.id -> TrackerId.GOOGLE_ANALYTICS
    TrackerId.FIREBASE_CRASHLYTICS.id -> TrackerId.FIREBASE_CRASHLYTICS
    TrackerId.HUAWEI_CRASHLYTICS.id -> TrackerId.HUAWEI_CRASHLYTICS
    TrackerId.HUAWEI_ANALYTICS.id -> TrackerId.HUAWEI_ANALYTICS
    TrackerId.ONESIGNAL.id -> TrackerId.ONESIGNAL
    else -> null
}
