package app.obstructions

import android.os.Build

/**
 * Display cutouts are available from Android 9 (API 28).
 */
internal val isCutoutSupported get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
