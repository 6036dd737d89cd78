package api

import com.example.moudle_mine.bean.FeedBackRequest
import com.ld.network.entity.ApiResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The profile module's calls on the app's API (code 0 success).
 */
interface MineApi {
    /** Deletes the logged-in user's account. */
    @POST("/api/ldspace/user/logout-account")
    suspend fun logoutAccount(@Query("uid") uid: String, @Query("token") token: String): ApiResponse<Any>

    @POST("/api/ldspace/feedback/submit")
    suspend fun feedBack(@Body request: FeedBackRequest): ApiResponse<Any>

    /** Object-storage credentials for the feedback images; data is AES-encrypted with the sent key. */
    @POST("/api/ldspace/feedback/upload-policy")
    suspend fun uploadImage(
        @Header("X-Encrypt-Key") key: String,
        @Header("X-Timestamp") time: String,
        @Header("X-Nonce") nonce: String,
        @Body body: RequestBody,
        @Header("X-Sign") sig: String
    ): ApiResponse<String>
}
