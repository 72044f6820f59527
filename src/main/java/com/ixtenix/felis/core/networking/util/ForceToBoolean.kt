/*
 * Moshi qualifier that routes annotated values through BooleanAdapter's lenient boolean reading.
 */
package com.ixtenix.felis.core.networking.util

import com.squareup.moshi.JsonQualifier

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class ForceToBoolean
