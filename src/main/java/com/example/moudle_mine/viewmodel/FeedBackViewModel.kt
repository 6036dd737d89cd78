/*
 * Submits user feedback, uploading any attached images to object storage first. feedBack launches
 * a coroutine: with no images it calls the model at once; otherwise uploadImgs asks the model for
 * encrypted storage credentials, decrypts them, and hands them to uploadBatch, which runs
 * uploadImage per file and joins the returned CDN URLs with commas. The credential request must
 * finish before any upload, since its reply supplies keys, bucket, endpoint and CDN host. Results
 * and errors share feedBackResponse, so observers see either outcome there.
 */
package com.example.moudle_mine.viewmodel

import androidx.lifecycle.viewModelScope
import app.common.AesKeyCipher
import app.common.Md5Utils
import app.common.RsaKeyUtil
import app.common.SmileLog
import app.response.ResponseLiveData
import com.blankj.utilcode.util.GsonUtils
import com.example.modle_login.LoginManager
import com.example.moudle_mine.bean.InvalidRequest
import com.example.moudle_mine.bean.InvalidResponse
import com.example.moudle_mine.model.FeedBackModel
import com.ld.base.arch.base.android.BaseViewModel
import com.ld.network.entity.ApiErrorResponse
import com.obs.services.ObsClient
import com.obs.services.model.PutObjectRequest
import crypto.RsaUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class FeedBackViewModel : BaseViewModel<FeedBackModel>() {
    // 意见反馈结果
    val feedBackResponse by lazy { ResponseLiveData<Any?>() }

    fun feedBack(questionType: String, feedbackContent: String, imagePath: List<String>? = null, appName: String) {
        viewModelScope.launch {
            // 无图客户端直接反馈;有图先传远端，再客户端推送
            if (imagePath.isNullOrEmpty()) {
                val response = model?.feedBack(LoginManager.getInstance().userId, questionType, feedbackContent, "", appName)
                feedBackResponse.value = (response)

            } else{
                val response = uploadImgs(imagePath)
                SmileLog.debugTagged("imgs", response)
                // uploadImgs returns an empty string on its failure paths, so no feedback request
                // is made then.
                if (response.isNotEmpty()) {
                    val feedBackResponseInfo = model?.feedBack(LoginManager.getInstance().userId, questionType, feedbackContent, response, appName)
                    feedBackResponse.value = (feedBackResponseInfo)
                }
            }
        }
    }

    /*
      生成随机字符串
     */
    fun randomString(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        // Each position picks independently from the 62 characters, e.g. length 3 could give
        // "aZ7"; a length of 0 or less makes an empty range and returns "".
        return (1..length)
            .map { chars.random() }
            .joinToString("")
    }


    fun uploadImage(ak: String, sk: String, endPoint: String, bucket: String, cdn: String, token: String, path: String): String {
        // A new client per call, closed in finally even if putObject throws, keeps concurrent
        // uploads from sharing one client.
        val obsClient = ObsClient(ak, sk, token, endPoint)
        val fileName = File(path).name
        // User id and file name are joined with no separator, e.g. user 42 and a.jpg give
        // ldspace/feedback/42a.jpg.
        val objectKey = "ldspace/feedback/${LoginManager.getInstance().userId}$fileName"
        try {
            obsClient.putObject(PutObjectRequest(bucket, objectKey, File(path)))
        } finally {
            obsClient.close()
        }
        val img = "https://${cdn}/${objectKey}"
        SmileLog.debugTagged("imgPath", img)
        return img
    }

    /**
    实现多张图片的调用:
     */
    suspend fun uploadBatch(ak: String, sk: String, endPoint: String, bucket: String, cdn: String, token: String, localFilePaths: List<String>): String = coroutineScope {
        // Every path gets its own async, but the semaphore lets only three uploads run at once.
        val semaphore = Semaphore(3) // 并发数3

        // awaitAll returns URLs in input order; if any upload throws, the scope cancels the rest
        // and the exception reaches uploadImgs' catch.
        localFilePaths.map { path ->
            async(Dispatchers.IO) {
                semaphore.withPermit {
                    uploadImage(ak, sk, endPoint, bucket, cdn, token, path)
                }
            }
        }.awaitAll()
            .filter { it.isNotEmpty() }
            .joinToString(",")
    }

    suspend fun uploadImgs(localFilePaths: List<String>): String {
        try{
            val key = RsaKeyUtil.getPublicKey()
            // A fresh 256-bit AES key is RSA-encrypted and sent as encryptedKey; the same key and
            // IV later decrypt the reply.
            val keyBundle = AesKeyCipher.generateKeyBundle(256)
            val encryptedKey = RsaUtils.encrypt(keyBundle.key.encoded, key)
            val requestParams = InvalidRequest.PolicyId()
            val policyId = GsonUtils.toJson(requestParams)
            val nonce = randomString(32)
            val timestamp = System.currentTimeMillis()
            val encryptedData = AesKeyCipher.encrypt(policyId, keyBundle.key, keyBundle.iv)
            val param = GsonUtils.toJson(InvalidRequest(encryptedData))
            val body = param!!.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            // The MD5 covers body JSON, timestamp and nonce in that order, e.g. {"x"} + 1000 +
            // "ab" hashes {"x"}1000ab.
            val sign = param + timestamp + nonce //生成签名
            val response = model?.uploadImage(encryptedKey!!, timestamp.toString(), nonce, body, Md5Utils.md5(sign))

            // Null or empty data lands here, but only an ApiErrorResponse posts an error.
            if (response?.data?.isNotEmpty() != true) {
                if (response is ApiErrorResponse) {
                    feedBackResponse.postValue(ApiErrorResponse(Throwable(response.error?.toString())))
                }

            }else {
                val decrypt = AesKeyCipher.decrypt(response.data, keyBundle.key, keyBundle.iv)
                val invalidResponse = GsonUtils.fromJson(decrypt, InvalidResponse::class.java)
                return withContext(Dispatchers.IO) {
                    uploadBatch(
                        ak = invalidResponse.ak,
                        sk = invalidResponse.sk,
                        endPoint = invalidResponse.endPoint,
                        bucket = invalidResponse.bucket,
                        cdn = invalidResponse.cdn,
                        token = invalidResponse.token,
                        localFilePaths = localFilePaths
                    )
                }
            }
        }catch (e: Exception) {
            // postValue is used because the failure may surface off the main thread, from the IO
            // dispatcher.
            feedBackResponse.postValue(ApiErrorResponse(Throwable(e.toString())))
        }

        return ""
    }
}
