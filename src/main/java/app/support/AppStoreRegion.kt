/*
 * Compares a string resource to a fixed store-group value to detect the China store build, and
 * matches package names by a fixed prefix; null names never match.
 */
package app.support

import android.content.Context
import com.ixtenix.talkinggingerplayground.R

class AppStoreRegion {
    companion object {
        fun isChinaStore(context: Context): Boolean =
            context.getString(R.string.felis_app_store_group) == "chinageneral"

        fun isPartnerPackage(packageName: String?): Boolean =
            packageName != null && packageName.startsWith("com.jinke")
    }
}
