package com.ixtenix.felis.core.networking

import app.params.NetworkApi
import hm.z_2
import jj.a_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.signature.SignatureType
import app.support.EmptyInputStream
import support.toStringValues
import tk.a0_2
import tk.h0_2
import tk.j0_2
import java.io.InputStream

class ExternalNetworkingServiceImpl(
        private val restApi: a_2<NetworkApi>,
        private val commonQueryParamsProvider: a_2<CommonQueryParamsProvider>,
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
        // All work, including fetching signature params, runs on the injected dispatcher.
        return withContext(dispatcher) {
            val computedHeaders = mutableMapOf<String, String>()
            // Caller headers are copied first, so signature headers with the same name replace
            // them.
            computedHeaders.putAll(headers)

            // A signature magic value adds custom signature params as headers, not as query
            // params.
            if (signatureMagic != null) {
                val signatureParams = commonQueryParamsProvider.get().generateSignatureParams(
                        SignatureType.Custom(signatureMagic)
                ).toStringValues()
                computedHeaders.putAll(signatureParams)
            }

            val call: z_2<j0_2> = when (method) {
                ExternalNetworkingService.HttpMethod.GET -> {
                    // A GET request cannot carry a body, so passing one fails here.
                    if (jsonBody != null) error("Non-body HTTP method cannot contain jsonBody.")
                    restApi.get().getData(path, queryParams, computedHeaders)
                }
                // A POST with a JSON body is sent as application/json; without one it goes out as
                // a form post.
                ExternalNetworkingService.HttpMethod.POST -> if (jsonBody != null) {
                    val body = h0_2.a.a(jsonBody, a0_2.d.b("application/json"))
                    restApi.get().postJson(path, queryParams, computedHeaders, body)
                } else {
                    restApi.get().postForm(path, queryParams, computedHeaders)
                }
            }

            if (call.a()) {
                // A successful response with no body returns an empty stream rather than null.
                call.b?.d()?.F0() ?: EmptyInputStream()
            } else {
                val r = call.a
                // Non-success responses become an exception built from the raw response's fields.
                throw ExternalNetworkingService.ExternalNetworkingException(r.r, r.q)
            }
        }
    }
}
