/*
 * Each reason has a short query value and a stored form spelled like the entry, e.g. IapVerify is
 * sent as "iap" and stored as "IapVerify".
 */
package app.settings

/**
 * Why a config refresh was asked for: value is sent as the "gRT" query parameter, serializedValue
 * is how a pending reason is stored.
 */
enum class CacheSource(val value: String, val serializedValue: String) {
    ForceRefresh("force", "ForceRefresh"),
    Crash("crash", "Crash"),
    IapVerify("iap", "IapVerify"),
    CountryChange("country", "CountryChange"),
    FirebaseIdChanged("firebase", "FirebaseIdChanged"),
    PushNotification("push", "PushNotification"),
}
