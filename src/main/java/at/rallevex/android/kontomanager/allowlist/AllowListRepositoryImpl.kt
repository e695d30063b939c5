/*
 * Holds the allow list that callers read. It starts with the static list and replaces it once a
 * background fetch of remote URLs succeeds.
 */
package at.rallevex.android.kontomanager.allowlist

import at.rallevex.android.kontomanager.common.analytics.TrackerManager
import at.rallevex.android.kontomanager.common.analytics.TrackingEvent

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AllowListRepositoryImpl @Inject constructor(
    private val allowListAPIService: AllowListAPIService,
    private val staticAllowList: AllowList,
    private val trackerManager: TrackerManager,
    private val platformConfig: PlatformConfig,
    private val dispatcher: CoroutineDispatcher,
) : AllowListRepository {
    /**
     * Volatile so that a list swapped in on the dispatcher's thread is seen by readers on other
     * threads.
     */
    @Volatile
    private var cachedAllowList: AllowList = staticAllowList

    init {
        // This ensures that we have fresh allow list URLs as soon as possible.
        fetchAllowList()
    }

    override fun getAllowList(): AllowList = cachedAllowList

    private fun fetchAllowList() = CoroutineScope(dispatcher).launch {
        try {
            val platformName = platformConfig.getAppOSKeyValue()
            val updatedAllowList = allowListAPIService.getAllowedURLs(platformName)
            // Remote URLs come first, followed by the static ones. On any exception the static
            // list stays cached and the error is tracked.
            cachedAllowList = AllowList(updatedAllowList.urls + staticAllowList.urls)
        } catch (error: Exception) {
            trackerManager.track(TrackingEvent.TrackError(error))
        }
    }
}
