/*
 * Runs an HTTP GET or POST through a lazily obtained NetworkApi on the given dispatcher and
 * returns the response body as a stream. The caller's headers are copied, and when signatureMagic
 * is given, signature parameters from CommonQueryParamsProvider are added as headers. A POST with
 * jsonBody is sent as JSON, and without it as a form call. A non-success response throws
 * ExternalNetworkingException with its code and message.
 */
package com.ixtenix.felis.core.networking

import app.params.NetworkApi
import dagger.Lazy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.signature.SignatureType
import app.support.EmptyInputStream
import app.support.toStringValues
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.InputStream

class ExternalNetworkingServiceImpl(
        private val restApi: Lazy<NetworkApi>,
        private val commonQueryParamsProvider: Lazy<CommonQueryParamsProvider>,
        private val dispatcher: CoroutineDispatcher,
) : ExternalNetworkingService {

    override suspend fun fetch(
            method: ExternalNetworkingService.HttpMethod,
            path: String,
            jsonBody: String?,
            headers: Map<String, String>,
            queryParams: Map<String, String>,
            signatureMagic: String?,
    ): InputStream {
        // Both Lazy dependencies are first read inside this block, so any creation they still need
        // happens on the dispatcher.
        return withContext(dispatcher) {
            val computedHeaders = mutableMapOf<String, String>()
            computedHeaders.putAll(headers)

            if (signatureMagic != null) {
                // Signature keys are put after the caller's headers, so a caller header with the
                // same name is overwritten.
                val signatureParams = commonQueryParamsProvider.get().generateSignatureParams(
                        SignatureType.Custom(signatureMagic)
                ).toStringValues()
                computedHeaders.putAll(signatureParams)
            }

            val call: Response<ResponseBody> = when (method) {
                ExternalNetworkingService.HttpMethod.GET -> {
                    // A GET with a body throws IllegalStateException before any request is made.
                    if (jsonBody != null) error("Non-body HTTP method cannot contain jsonBody.")
                    restApi.get().getData(path, queryParams, computedHeaders)
                }
                ExternalNetworkingService.HttpMethod.POST -> if (jsonBody != null) {
                    val body = jsonBody.toRequestBody("application/json".toMediaType())
                    restApi.get().postJson(path, queryParams, computedHeaders, body)
                } else {
                    restApi.get().postForm(path, queryParams, computedHeaders)
                }
            }

            if (call.isSuccessful) {
                // A successful response with no body yields an empty stream instead of null.
                call.body()?.byteStream() ?: EmptyInputStream()
            } else {
                val r = call.raw()
                throw ExternalNetworkingService.ExternalNetworkingException(r.code, r.message)
            }
        }
    }
}
