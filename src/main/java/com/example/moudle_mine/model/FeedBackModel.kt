/*
 * Sends user feedback and image uploads through a MineApi service created on first use. Each
 * method suspends and runs its service call inside the executeHttp wrapper inherited from
 * BaseModel.
 */
package com.example.moudle_mine.model

import api.MineApi
import com.example.moudle_mine.bean.FeedBackRequest
import com.ld.base.arch.base.android.BaseModel
import app.network.retrofit.RetrofitClient
import okhttp3.RequestBody

class FeedBackModel : BaseModel() {
    /**
     * Built once on first access by either method, then reused for every later call on this model.
     */
    val mService: MineApi by lazy {
        RetrofitClient.getDefaultClient().createService(MineApi::class.java)
    }

    suspend fun feedBack(
        uid: String,
        questionType: String,
        feedbackContent: String,
        imageUrls: String,
        appName: String
    ) = executeHttp {
        // The five arguments go into one FeedBackRequest in the same order they arrive.
        mService.feedBack(
            FeedBackRequest(
                uid, questionType, feedbackContent, imageUrls, appName
            )
        )
    }
    /**
     * Forwards all five arguments to the service unchanged and in order.
     */
    suspend fun uploadImage(
        key: String,
        time: String,
        nonce: String,
        body: RequestBody,
        sig: String
    ) = executeHttp { mService.uploadImage(key, time, nonce, body, sig) }
}
