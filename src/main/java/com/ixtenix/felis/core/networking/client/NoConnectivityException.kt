package com.ixtenix.felis.core.networking.client

/**
 * Thrown when a request is not waiting for connectivity and there is none.
 */
class NoConnectivityException : ClientRequest.RequestException("No connectivity")
