/*
 * Retrofit endpoint that fetches allowed URLs, passing the platform as a bare query name with no
 * value.
 */
package at.rallevex.android.kontomanager.allowlist

import retrofit2.http.GET
import retrofit2.http.QueryName

internal interface AllowListAPIService {
    @GET("/ad-whitelist.php")
    suspend fun getAllowedURLs(
        @QueryName platform: String,
    ): AllowListAPIResponse
}
