/*
 * A provider rather than a context, so the context is fetched only when the memory is read.
 */
package app.environment

import android.content.Context
import javax.inject.Provider

/** What the core factory's kind 7 reads: the context whose ActivityManager gives the device memory. */
interface DeviceInfo {
    val contextProvider: Provider<Context>
}
