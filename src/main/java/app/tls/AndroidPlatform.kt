/*
 * Supplies TLS platform behaviour on Android. Trust roots come from the platform index when it can
 * be built. Socket setup and protocol selection go to the first supported adapter that matches the
 * socket. Cleartext permission follows the system network security policy.
 */
package app.tls

import android.annotation.SuppressLint
import android.os.Build
import android.security.NetworkSecurityPolicy
import okhttp3.Protocol
import app.tls.android.PlatformTrustRootIndex
import okhttp3.internal.tls.TrustRootIndex
import okhttp3.internal.platform.android.DeferredSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.platform.android.Android10SocketAdapter
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class AndroidPlatform : TlsPlatform() {
    /**
     * Order sets priority: the Android 10 adapter, if supported, comes before the deferred Play
     * provider, Conscrypt and BouncyCastle adapters, and unsupported adapters are dropped once
     * here.
     */
    private val adapters: List<SocketAdapter> = listOfNotNull(
        if (Android10SocketAdapter.isSupported()) { Android10SocketAdapter() } else null,
        DeferredSocketAdapter(AndroidSocketAdapter.playProviderFactory),
        DeferredSocketAdapter(ConscryptSocketAdapter.factory),
        DeferredSocketAdapter(BouncyCastleSocketAdapter.factory),
    ).filter(SocketAdapter::isSupported)

    /**
     * Uses the parent index when createOrNull returns null.
     */
    override fun buildTrustRootIndex(trustManager: X509TrustManager): TrustRootIndex = PlatformTrustRootIndex.createOrNull(trustManager) ?: super.buildTrustRootIndex(trustManager)

    /**
     * If no adapter matches, the socket is left as it is; the trailing let discards the result so
     * the method returns Unit.
     */
    override fun configureTlsSocket(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) = adapters.firstOrNull { it.matchesSocket(sslSocket) }?.configureTlsExtensions(sslSocket, hostname, protocols).let {}

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = adapters.firstOrNull { it.matchesSocket(sslSocket) }?.getSelectedProtocol(sslSocket)

    @SuppressLint("NewApi")
    override fun isCleartextTrafficPermitted2(hostname: String): Boolean = NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        // True only on a Dalvik VM at API 29 or newer.
        val isSupportedAndroid = "Dalvik" == System.getProperty("java.vm.name") && Build.VERSION.SDK_INT >= 29
    }
}
