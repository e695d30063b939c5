package at.rallevex.android.kontomanager.common.analytics.di

import javax.inject.Qualifier

/**
 * The trackers of the HMS flavour; this flavour has none (TrackingModule.StubHMSTrackingModule).
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class HMSTrackers
