/*
 * Supplies a ShareApi instance on request.
 */
package provider

import share.ShareApi

internal interface ValueProvider {
    fun get(): ShareApi
}
