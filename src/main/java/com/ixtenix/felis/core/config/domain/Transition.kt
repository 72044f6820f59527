/*
 * Names a move between two required String values, from and to.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Transition(val from: String, val to: String)
