package advertising

import android.content.Context
import app.callbacks.Loader

/**
 * Supplies the advertising id and whether ad tracking is limited.
 */
interface AdvertisingIdProvider : Loader<Context> {

    /**
     * Null when the id cannot be read.
     */
    suspend fun fetchAdvertisingIdInfo(context: Context): AdvertisingIdInfo?

}
