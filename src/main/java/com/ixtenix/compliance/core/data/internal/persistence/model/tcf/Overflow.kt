package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import com.squareup.moshi.Json

/** A vendor's HTTP GET request size limit in the TCF global vendor list. */
data class Overflow(@Json(name = "httpGetLimit") val httpGetLimit: Int)
