/*
 * Below Android 8.0 the result is always null; the platform call can also return null when no
 * WebView package is set.
 */
package app.webview

import android.content.pm.PackageInfo
import android.os.Build
import android.webkit.WebView

/**
 * The WebView package the system uses, where the platform reports it (Android 8.0 and later).
 */
object WebViewPackages {
    fun loadedWebViewPackage(): PackageInfo? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WebView.getCurrentWebViewPackage() else null
}
