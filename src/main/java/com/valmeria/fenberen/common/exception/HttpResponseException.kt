/*
 * Turns a failed Retrofit response into an exception that carries the status code, a message built
 * from the raw response and the error body, and any structured error parsed from that body. In
 * init the body is read once and parsed first as the video error shape, then as the login error
 * shape, so at most one of the two is non-null. errorCode comes only from the video error.
 */
package com.valmeria.fenberen.common.exception

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.valmeria.fenberen.common.util.g
import retrofit2.Response

class HttpResponseException(
    @Transient private val response: Response<*>
) : RuntimeException() {
    val code: Int = response.code()
    private val rawMessage: String
    val videoApiError: SVODErrorData?
    val loginApiError: LoginErrorData?
    val errorCode: Int

    override val message: String
        get() = rawMessage

    init {
        var dataJsonString: String? = null
        val errorBody = response.errorBody()
        if (errorBody != null) {
            // The error body is consumed here and read only once; the same string is reused for
            // both parse attempts.
            dataJsonString = errorBody.string()
        }
        rawMessage = "${response.raw()} body$dataJsonString"
        var apiError: SVODErrorData? = null
        var loginApiErrorLocal: LoginErrorData? = null
        if (dataJsonString != null && dataJsonString.isNotEmpty()) {
            try {
                val data = g.fromJson(dataJsonString, SVODErrorData::class.java)
                // A parse counts as a video error only when its message is non-empty.
                if (data.message != null && data.message.isNotEmpty()) {
                    apiError = data
                }
            } catch (e: Exception) {
                Log.e("HttpResponseException", "Json parsing error", e)
            }
            if (apiError == null) {
                // Reached only if the video parse failed or had no message.
                try {
                    val data2 = g.fromJson(dataJsonString, LoginErrorData::class.java)
                    if (data2.code != null && data2.code.isNotEmpty()) {
                        loginApiErrorLocal = data2
                    }
                } catch (e2: Exception) {
                    Log.e("HttpResponseException", "Json parsing error", e2)
                }
            }
        }
        videoApiError = apiError
        loginApiError = loginApiErrorLocal
        // Stays 0 when there is no video error or it has no error-code.
        var errorCode = 0
        if (videoApiError != null && videoApiError.errorCodeString != null) {
            errorCode = videoApiError.errorCodeString.toInt()
        }
        this.errorCode = errorCode
    }

    data class LoginErrorData(
        val code: String?,
        val field: String?,
        val invalidValue: String?,
        val handleType: String?,
        val captchaExpected: String?
    )

    data class SVODErrorData(
        val message: String?,
        @SerializedName("error-code") val errorCodeString: String?
    )
}
