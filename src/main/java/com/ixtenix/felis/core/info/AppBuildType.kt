/*
 * Lists the four build type values the app distinguishes, UNKNOWN among them.
 */
package com.ixtenix.felis.core.info

/**
 * Build type of the app, read from the felis_app_build_type resource in upper case.
 */
enum class AppBuildType {
    DEBUG, RELEASE, PROD, UNKNOWN
}
