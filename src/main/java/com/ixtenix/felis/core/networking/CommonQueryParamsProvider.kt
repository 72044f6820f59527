/*
 * Declares how query and signature parameters are built; generateSignatureParams defaults its
 * timestamp to the current epoch milliseconds.
 */
package com.ixtenix.felis.core.networking

import app.signature.SignatureType

interface CommonQueryParamsProvider {
    fun buildQueryParams(
            signatureType: SignatureType?,
            data: String,
    ): Map<String, Any>

    suspend fun generateParams(signatureType: SignatureType?): Map<String, Any>

    suspend fun generateSignatureParams(
            signatureType: SignatureType,
            timestamp: Long = System.currentTimeMillis(),
    ): Map<String, Any>
}
