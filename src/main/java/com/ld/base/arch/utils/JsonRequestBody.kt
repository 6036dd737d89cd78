/*
 * Serializes a map to JSON with Gson and wraps it in an OkHttp RequestBody: the string is encoded
 * once with the media type's charset, and the anonymous body reports that type and writes the same
 * bytes to the sink on every call.
 */
package com.ld.base.arch.utils

import com.blankj.utilcode.util.GsonUtils
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.internal.checkOffsetAndCount
import okio.BufferedSink
import java.io.IOException
import java.nio.charset.Charset

fun Map<*, *>.toJsonRequestBody(): RequestBody = GsonUtils.toJson(this).let {
    var charset: Charset = Charsets.UTF_8
    val contentType = "application/json; charset=utf-8".toMediaTypeOrNull()
    val newContentType = contentType?.let {
        // The fixed type already carries charset=utf-8, so the else branch runs and charset stays
        // UTF-8.
        if (contentType.charset() == null) {
            "$it; charset=utf-8".toMediaTypeOrNull()
        } else {
            charset = contentType.charset()!!
            contentType
        }
    }
    val bytes = it!!.toByteArray(charset)
    checkOffsetAndCount(bytes.size.toLong(), 0, bytes.size.toLong())
    object : RequestBody() {
        override fun contentType(): MediaType? {
            return newContentType
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            sink.write(bytes, 0, bytes.size)
        }
    }
}
