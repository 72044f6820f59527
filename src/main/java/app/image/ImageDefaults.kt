package app.image

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.Bitmap.Config.HARDWARE
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import okhttp3.Headers as x_2

object ImageDefaults {

    /** Hardware bitmaps where available, otherwise [ARGB_8888]. */
    @JvmField
    val config: Bitmap.Config = when {
        // HARDWARE exists only from API 26 (O), so older devices fall back to ARGB_8888.
        SDK_INT >= O -> {
            HARDWARE
        }

        else -> {
            ARGB_8888
        }
    }

    /** Built from an empty list of strings. */
    @JvmField
    val pool: x_2 = x_2(ArrayList<String>(20).toTypedArray(), null)

}
