package at.rallevex.android.kontomanager.allowlist

import retrofit2.http.GET
import retrofit2.http.Path

internal interface AllowListAPIService {
    @GET("/ad-whitelist.php?{platform}")
    suspend fun getAllowedURLs(
        @Path("platform") platform: String,
    ): AllowListAPIResponse
}
