// Stand-in for the Xiaomi GetApps install-referrer API, an optional library of the AppsFlyer SDK that no registry here
// serves: only the listener interface one of the SDK's classes implements, so that the SDK's start can load that class
// on the JVM host. The API's client (GetAppsReferrerClient) stays absent, so the SDK skips that referrer, as it does on
// a device without the library.
package com.miui.referrer.api

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}
